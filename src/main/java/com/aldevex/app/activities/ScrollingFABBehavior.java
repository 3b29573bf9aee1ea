/*
 * Moves a BottomNavigationView vertically in step with an AppBarLayout in the same
 * CoordinatorLayout. The two-argument constructor lets the behavior be set from layout XML, and it
 * reads the theme's actionBarSize once. layoutDependsOn makes the coordinator call
 * onDependentViewChanged whenever the app bar changes. That method sets the bar's translation from
 * the app bar's y, taken as a fraction of that height.
 */
package com.aldevex.app.activities;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.aldevex.app.AppLog;
import com.aldevex.app.full.R;

public class ScrollingFABBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    private int toolbarHeight;

    public ScrollingFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.toolbarHeight = getToolbarHeight(context);
    }

    /**
     * Index 0 is the single requested attribute; if the theme has no actionBarSize the height is
     * 0. The TypedArray must be recycled after reading.
     */
    public static int getToolbarHeight(Context context) {
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize}
        );
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return toolbarHeight;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child, View dependency) {
        return (dependency instanceof AppBarLayout);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, BottomNavigationView child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            AppLog.logInfo("matrimony:","bottomMargin" + dependency.getY());
            AppLog.logInfo("matrimony:","toolbar height" + toolbarHeight);
            // With toolbarHeight 56, a bar 56 high with no margin, and app bar y at -28: ratio is
            // -0.5, so translation is 56 - (56 * -0.5) = 84. At y = 0 the translation is 56.
            int distanceToScroll = child.getHeight() + lp.bottomMargin;
            float ratio = dependency.getY() / (float) toolbarHeight;
            // Slide the bottom bar down in step with the app bar's offset as it scrolls away
            child.setTranslationY(toolbarHeight - (distanceToScroll  * ratio));
        }
        // Returning true tells the coordinator the child's position changed.
        return true;
    }

}
