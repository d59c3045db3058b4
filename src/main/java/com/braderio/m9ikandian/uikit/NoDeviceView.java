package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * "No device found" panel shown in the device popup after a search that found nothing.
 */
public class NoDeviceView extends LinearLayout {

    public NoDeviceView(Context context) {
        this(context, null);
    }

    public NoDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_no_device, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
