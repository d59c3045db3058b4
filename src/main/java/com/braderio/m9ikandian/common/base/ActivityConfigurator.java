/*
 * Applies a stored window mode to an activity when apply is called; setMode alone changes nothing
 * on screen.
 */
package com.braderio.m9ikandian.common.base;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/** Window look of a screen: DEFAULT_IMMERSIVE draws under a transparent status bar. */
public class ActivityConfigurator {

    public static final int DEFAULT = 0;
    public static final int DEFAULT_IMMERSIVE = 1;

    private int mode = DEFAULT;

    /**
     * The activity passed here is not kept; apply takes its own.
     */
    public ActivityConfigurator(Activity activity) {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void apply(Activity activity) {
        if (mode == DEFAULT_IMMERSIVE) {
            // This flag lets the window paint the status bar, so colour 0, fully transparent,
            // shows the content drawn beneath.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(0);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
