/*
 * Caches the system Vibrator in a static field on the first call; once it is held, any context
 * passed later is ignored.
 */
package com.braderio.m9ikandian.entity;

import android.content.Context;
import android.os.Vibrator;

public class VibratorManager {
    private VibratorManager() {
    }
    private static Vibrator vibrator;
    public static Vibrator getInstace(Context context){
        if(vibrator==null){
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }
}
