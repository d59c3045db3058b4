package com.braderio.m9ikandian.component.activity.universal;

import android.support.v4.app.FragmentActivity;

/**
 * Lock screen. While it is in front isLocked is set, and a TV app start does not jump to the
 * remote control (SuperRecvListener).
 */
public class LockScreenActivity extends FragmentActivity {

    public static boolean isLocked;

    @Override
    protected void onResume() {
        super.onResume();
        isLocked = true;
    }

    @Override
    protected void onPause() {
        isLocked = false;
        super.onPause();
    }
}
