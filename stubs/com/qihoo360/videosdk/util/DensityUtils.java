// Stand-in for the 360 video SDK's DensityUtils: dp to pixels.
package com.qihoo360.videosdk.util;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
