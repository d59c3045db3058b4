/*
 * Stores per-scene refresh times, times, first times and channel-list strings in the
 * scene_channel_status store, building each key as the caller's prefix plus a fixed suffix. Each
 * getter reads the key its paired setter writes; the long getters default to 0 and the list getter
 * to null.
 */
package com.qihoo360.videosdk.status;

import android.content.Context;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.prefs.SharedPrefsHelper;

public class SceneChannelStatus {

	private final static boolean debugEnabled = VideoSDK.isDebug();

	
	/**
	 * For prefix "s1" the key is "s1_refresh_time". All prefixes share one store, so prefix "a"
	 * with _first_time and prefix "a_first" with _time both address "a_first_time".
	 */
	public static long getRefreshTime(Context ctx, final String keyPrefix) {

		return SharedPrefsHelper.getLong(ctx, keyPrefix + "_refresh_time", 0, "scene_channel_status");
	}

	public static void setRefreshTime(Context ctx, final String keyPrefix, final long v) {

		SharedPrefsHelper.putLong(ctx, keyPrefix + "_refresh_time", v, "scene_channel_status");
	}
	
	public static long getTime(Context ctx, final String keyPrefix) {

		return SharedPrefsHelper.getLong(ctx, keyPrefix + "_time", 0, "scene_channel_status");
	}

	public static void setTime(Context ctx, final String keyPrefix, final long v) {

		SharedPrefsHelper.putLong(ctx, keyPrefix + "_time", v, "scene_channel_status");
	}
	
	public static long getFirstTime(Context ctx, final String keyPrefix) {

		return SharedPrefsHelper.getLong(ctx, keyPrefix + "_first_time", 0, "scene_channel_status");
	}

	public static void setFirstTime(Context ctx, final String keyPrefix, final long v) {

		SharedPrefsHelper.putLong(ctx, keyPrefix + "_first_time", v, "scene_channel_status");
	}
	
	/**
	 * Returns null when no list was saved for this prefix.
	 */
	public static String getChannelList(Context ctx, final String keyPrefix) {

		return SharedPrefsHelper.getString(ctx, keyPrefix + "_list", null, "scene_channel_status");
	}

	/**
	 * The key always ends in _list, so it never matches the queried-channels key that putString
	 * substitutes on the local route.
	 */
	public static void setChannelList(Context ctx, final String keyPrefix, final String v) {

		SharedPrefsHelper.putString(ctx, keyPrefix + "_list", v, "scene_channel_status");
	}

}
