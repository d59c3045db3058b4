/*
 * Caches display metrics in static fields and converts dp and design sizes to pixels from them.
 * init must run first; until then density and dpWidth are 0, so every conversion yields 0.
 */
package com.braderio.m9ikandian.component.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int dpWidth;
    public static int dpHeight;

    public static void init(Context context){
        if(context==null) return;
        DisplayMetrics dm=new DisplayMetrics();
        WindowManager windowManager= (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
        density=dm.density;
        // The width in dp is truncated, e.g. 1080 px at density 2.625 gives 411.
        dpWidth = (int)(screenWidth / dm.density);
        dpHeight = (int)(screenHeight / dm.density);

    }
    public static int dpToPx(float dp){
        // Adding 0.5 rounds positive values: density 1.5 and 3dp give 5 px.
        return (int)(density*dp+0.5f);
    }

    public static int designToPx(float designPx){
        // scale relative to a design width of 320dp
        if(dpWidth!=320){
            designPx = dpWidth*designPx/320.0f;
        }
        return dpToPx(designPx);
    }
    public static void setPaddingScaled(View view, float left, float top, float right, float bottom){
        // Only the horizontal padding scales with screen width; top and bottom are plain dp.
        view.setPadding(designToPx(left), dpToPx(top),designToPx(right),dpToPx(bottom));
    }
}
