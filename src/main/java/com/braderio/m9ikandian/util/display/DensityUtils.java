package com.braderio.m9ikandian.util.display;

import android.content.Context;

public class DensityUtils {

    /** dp to whole pixels at the screen's density, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
