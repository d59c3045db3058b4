/*
 * Each switch is read from the app context's default SharedPreferences on every call and is true
 * when never set; only the notification switch has a setter. Package facts come from
 * PackageManager for this app's own package.
 */
package com.braderio.m9ikandian.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.utils.NetworkUtils;

/** The app's own switches (default SharedPreferences, all on by default) and package facts. */
public class AppUtils {

    private static final String KEY_AUTO_JUMP = "auto_jump";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_NOTIFICATION = "notification";

    /**
     * Looked up on each call rather than kept in a field; the platform caches the preferences
     * object per file, so repeated lookups are cheap.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(M9iApp.getAppContext());
    }

    /** Whether a TV app start opens the remote control screen by itself. */
    public static boolean isAutoJump() {
        return prefs().getBoolean(KEY_AUTO_JUMP, true);
    }

    public static boolean isVibrateEnabled() {
        return prefs().getBoolean(KEY_VIBRATE, true);
    }

    public static boolean isNotificationEnabled() {
        return prefs().getBoolean(KEY_NOTIFICATION, true);
    }

    public static void setNotificationEnabled(boolean enabled) {
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next isNotificationEnabled call already sees it.
        prefs().edit().putBoolean(KEY_NOTIFICATION, enabled).apply();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** This app's PackageInfo, or null. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic fields, such as version name and code, with no
            // components or signatures.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
