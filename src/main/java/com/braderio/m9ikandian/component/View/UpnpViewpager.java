/*
 * Adds nothing to ViewPager beyond the constructors that code and layout inflation call, so it
 * behaves as a plain pager.
 */
package com.braderio.m9ikandian.component.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the phone-casting pages (pictures, video, music).
 */
public class UpnpViewpager extends ViewPager {

    public UpnpViewpager(Context context) {
        super(context);
    }

    public UpnpViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
