/*
 * Shows a text whole when it fits the set character limit; otherwise it cuts the text there and
 * appends "... more". The word "more" carries the caller's style, and a tap on it hands the
 * notification to the listener.
 */
package com.aldevex.app.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.aldevex.app.adapters.NotificationListAdapter;

/**
 * Shows at most textMaxLength characters of a text; a longer text ends in a styled "more" link
 * that reports the notification to the listener.
 */
public class SeeMoreTextView extends AppCompatTextView {

    /**
     * Integer.MAX_VALUE leaves every text uncut until a limit is set.
     */
    private int textMaxLength = Integer.MAX_VALUE;

    public SeeMoreTextView(Context context) {
        super(context);
    }

    public SeeMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeeMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A negative limit makes setTextWithMoreLink throw on its substring call.
     */
    public void setTextMaxLength(int maxLength) {
        textMaxLength = maxLength;
    }

    public void setTextWithMoreLink(String text, StyleSpan moreStyle,
                                    final NotificationListAdapter.OnNotificationClickListener listener,
                                    final NotificationListAdapter.Notification notification) {
        // text must not be null, and a text exactly at the limit is shown whole.
        if (text.length() <= textMaxLength) {
            setText(text);
            return;
        }
        // With a limit of 10 and a 25-character text, the builder holds the first 10 characters
        // plus "... ", so "more" spans offsets 14 to 18.
        SpannableStringBuilder builder = new SpannableStringBuilder(text.substring(0, textMaxLength));
        builder.append("... ");
        int start = builder.length();
        builder.append("more");
        builder.setSpan(moreStyle, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With no listener the link is still drawn, but a tap does nothing.
                if (listener != null) {
                    listener.onNotificationClick(notification);
                }
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
        // Without LinkMovementMethod the clickable span would get no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
