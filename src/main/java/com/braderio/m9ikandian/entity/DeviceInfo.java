package com.braderio.m9ikandian.entity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.braderio.m9ikandian.common.base.AppState;

/**
 * Reads the phone's display facts once at launch.
 */
public class DeviceInfo {

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        AppState.screenWidth = metrics.widthPixels;
    }
}
