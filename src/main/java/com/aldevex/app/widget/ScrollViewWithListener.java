/*
 * A ScrollView that tells one optional listener about each change of scroll position before the
 * normal handling; setting a listener replaces the previous one, and null stops notifications.
 */
package com.aldevex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewWithListener extends ScrollView {
	
	OnScrollListener scrollListener;

	@SuppressWarnings("unused")
	public ScrollViewWithListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollListener != null) {
			// l and t are the new horizontal and vertical scroll offsets, oldl and oldt the
			// previous ones.
			scrollListener.onScrollChanged(l,t,oldl,oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnScrollListener(OnScrollListener listener){
		scrollListener = listener;
	}

	public interface OnScrollListener{
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
