/*
 * Decides by the calling thread's looper whether to make the toast at once or hand it to a Handler
 * on the main looper; both paths build the same short toast.
 */
package com.braderio.m9ikandian.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** A short toast, shown on the UI thread from whichever thread asks. */
public class ToastUtil {

    public static void show(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // context and msg are final so the posted Runnable can still use them when the main
            // thread runs it later.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
