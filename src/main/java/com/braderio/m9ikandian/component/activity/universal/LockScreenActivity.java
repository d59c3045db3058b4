package com.braderio.m9ikandian.component.activity.universal;

import android.app.Activity;

/**
 * Lock screen. While it is in front isLocked is set, and a TV app start does not jump to the
 * remote control (SuperRecvListener).
 */
public class LockScreenActivity extends Activity {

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
