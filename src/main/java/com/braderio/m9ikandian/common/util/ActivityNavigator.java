/*
 * All four public entry points pass their arguments unchanged to start, so they behave
 * identically.
 */
package com.braderio.m9ikandian.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Opens a screen with the given extras, finishing the calling activity when asked. */
public class ActivityNavigator {

    public static void start(Context context, Class<?> target, Bundle extras, boolean finishCaller) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The platform expects NEW_TASK when an activity is started from a context that is not an
        // activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Finishing happens after startActivity and only for an activity context; for any other
        // context finishCaller has no effect.
        if (finishCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void launch(Context context, Class<?> target, Bundle extras, boolean finishCaller) {
        start(context, target, extras, finishCaller);
    }

    public static void open(Context context, Class<?> target, Bundle extras, boolean finishCaller) {
        start(context, target, extras, finishCaller);
    }

    public static void startActivity(Context context, Class<?> target, Bundle extras, boolean finishCaller) {
        start(context, target, extras, finishCaller);
    }
}
