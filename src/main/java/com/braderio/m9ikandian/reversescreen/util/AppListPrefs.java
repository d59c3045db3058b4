/*
 * Stores up to four strings in four fixed slots of one private SharedPreferences file, with a save
 * and get pair per slot. getAll gathers the non-empty slots in slot order. clearAll empties the
 * slots by writing empty strings rather than removing the keys. Writes use apply, so the in-memory
 * value changes at once while the disk write is queued.
 */
package com.braderio.m9ikandian.reversescreen.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListPrefs {
    private static final String PREFS_NAME = "rescreen_data";
    private static final String KEY_FIRST = "APPLIST_DATA_FIRST";
    private static final String KEY_SECOND = "APPLIST_DATA_SECOND";
    private static final String KEY_THIRD = "APPLIST_DATA_THIRD";
    /**
     * This exact spelling is the key stored on disk; changing it would leave values already saved
     * under it unread.
     */
    private static final String KEY_FOURTH = "APPLIST_DATA_FOURER";

    public static void saveFirst(Context context, String data) {
        // apply returns without waiting for the file write, so a crash right after may lose the
        // value, but reads in this process see it at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_FIRST, data).apply();
    }

    public static String getFirst(Context context) {
        // An unset slot reads as an empty string, never null, so callers test for emptiness rather
        // than null.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_FIRST, "");
    }

    public static void saveSecond(Context context, String data) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_SECOND, data).apply();
    }

    public static String getSecond(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SECOND, "");
    }

    public static void saveThird(Context context, String data) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_THIRD, data).apply();
    }

    public static String getThird(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_THIRD, "");
    }

    public static void saveFourth(Context context, String data) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_FOURTH, data).apply();
    }

    public static String getFourth(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_FOURTH, "");
    }

    public static List<String> getAll(Context context) {
        // Empty slots are skipped, not kept as gaps, so list positions don't match slot numbers.
        // For example, if only the second and fourth slots are set, the list has size 2 with the
        // second slot's value at index 0.
        List<String> list = new ArrayList<>();
        String first = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_FIRST, "");
        if(!TextUtils.isEmpty(first)) list.add(first);
        String second = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SECOND, "");
        if(!TextUtils.isEmpty(second))list.add(second);
        String third = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_THIRD, "");
        if(!TextUtils.isEmpty(third))list.add(third);
        String fourth = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_FOURTH, "");
        if(!TextUtils.isEmpty(fourth))list.add(fourth);
        return list;
    }

    /**
     * Each slot gets its own apply. Because an emptied slot reads the same as an unset one, getAll
     * returns an empty list afterwards.
     */
    public static void clearAll(Context context) {
        AppListPrefs.saveFirst(context, "");
        AppListPrefs.saveSecond(context, "");
        AppListPrefs.saveThird(context, "");
        AppListPrefs.saveFourth(context, "");
    }

}
