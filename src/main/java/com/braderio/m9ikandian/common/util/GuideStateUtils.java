package com.braderio.m9ikandian.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small app state kept in the default SharedPreferences: guide progress, remote-control mode and
 * switches, the signed-in user's token, the last played name, the home menu data and the report
 * of the connected TV.
 */
public class GuideStateUtils {

    private static final String KEY_GUIDE_STATE = "guide_state";
    private static final String KEY_GUIDE_FLAG = "guide_flag";
    private static final String KEY_REMOTE_STATE = "remote_state";
    private static final String KEY_SCREEN_MODE = "screen_mode";
    private static final String KEY_CTRL_TYPE = "ctrl_type";
    private static final String KEY_TV_FEEDBACK = "tv_feedback";
    private static final String KEY_MENU_DATA = "menu_data";
    private static final String KEY_LAST_PLAY_NAME = "last_play_name";
    private static final String KEY_DEVICE_REPORT = "device_report";
    /** Where the pages' sign-in stores the user token (read under this key elsewhere too). */
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** 1 once the guide has been passed, 0 before. */
    public static int getGuideState(Context context) {
        return prefs(context).getInt(KEY_GUIDE_STATE, 0);
    }

    public static void saveGuideState(Context context, int state) {
        prefs(context).edit().putInt(KEY_GUIDE_STATE, state).apply();
    }

    /** The text state the remote screen sets when it opens, "" until then; apart from the guide's own state. */
    public static String getRemoteState(Context context) {
        return prefs(context).getString(KEY_REMOTE_STATE, "");
    }

    public static void setRemoteState(Context context, String state) {
        prefs(context).edit().putString(KEY_REMOTE_STATE, state).apply();
    }

    public static boolean isGuideFlagSet(Context context) {
        return prefs(context).getBoolean(KEY_GUIDE_FLAG, false);
    }

    public static void setGuideFlag(Context context, boolean set) {
        prefs(context).edit().putBoolean(KEY_GUIDE_FLAG, set).apply();
    }

    /** The remote screen's start page: 0 opens on the control page. */
    public static int getScreenMode(Context context) {
        return prefs(context).getInt(KEY_SCREEN_MODE, 0);
    }

    /** The remote's control type, 0 traditional or 1 slide; setCtrlType stores it. */
    public static int getCtrlType(Context context) {
        return prefs(context).getInt(KEY_CTRL_TYPE, 0);
    }

    public static void setCtrlType(Context context, int ctrlType) {
        prefs(context).edit().putInt(KEY_CTRL_TYPE, ctrlType).apply();
    }

    /** Whether key presses make the TV give feedback; on unless switched off. */
    public static boolean isTvFeedbackEnabled(Context context) {
        return prefs(context).getBoolean(KEY_TV_FEEDBACK, true);
    }

    public static String getUserToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    /** The last played name, "" when none. */
    public static String getLastPlayName(Context context) {
        return prefs(context).getString(KEY_LAST_PLAY_NAME, "");
    }

    public static String getMenuData(Context context) {
        return prefs(context).getString(KEY_MENU_DATA, "");
    }

    public static void saveMenuData(Context context, String data) {
        prefs(context).edit().putString(KEY_MENU_DATA, data).apply();
    }

    /** Keeps the report of the TV the phone is connected to. */
    public static void saveDeviceReport(Context context, String deviceReport) {
        prefs(context).edit().putString(KEY_DEVICE_REPORT, deviceReport).apply();
    }
}
