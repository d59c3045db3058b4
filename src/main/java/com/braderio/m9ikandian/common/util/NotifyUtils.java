package com.braderio.m9ikandian.common.util;

import android.content.Context;
import android.content.Intent;

/** Broadcasts a connection event inside the app, optionally with a text to show or speak. */
public class NotifyUtils {

    public static void sendAction(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    public static void sendActionWithText(Context context, String action, int textRes) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra("text", context.getString(textRes)));
    }
}
