package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * One-line hint that rolls upwards: startScroll() slides the text in from below, so the text set
 * right after it appears rolling into place.
 */
public class ScrollVTextView extends TextView {

    public ScrollVTextView(Context context) {
        super(context);
    }

    public ScrollVTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startScroll() {
        TranslateAnimation roll = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        roll.setDuration(300);
        startAnimation(roll);
    }
}
