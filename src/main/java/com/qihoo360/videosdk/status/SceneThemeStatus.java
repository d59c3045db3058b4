/*
 * Saves integer theme values under caller-chosen keys in the news_sdk_scene_theme_status store and
 * reads every entry back as a list of key/int pairs, logging each write when VideoSDK reports
 * debug mode at class load.
 */
package com.qihoo360.videosdk.status;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class SceneThemeStatus {

	/**
	 * Read once when the class loads, so later changes to VideoSDK.isDebug do not affect logging
	 * here.
	 */
	private final static boolean debugEnabled = VideoSDK.isDebug();

	public static class ThemeStatus {
		
		public final String key;
		public final int value;
		
		public ThemeStatus(String key, int value) {
			super();
			this.key = key;
			this.value = value;
		}
	}
	
	public static void setThemeStatus(Context ctx, final String key, final int v) {
		
		if (debugEnabled) {
			Log.d("SceneThemeStatus", "put key:" + key + " value:" + v);
		}
		
		SharedPrefsHelper.putInt(ctx, key, v, "news_sdk_scene_theme_status");
	}
	
	public static List<ThemeStatus> getThemeStatuses(Context ctx) {

		List<ThemeStatus> rets = new ArrayList<ThemeStatus>();

		String[] keys = SharedPrefsHelper.getAllKeys(ctx, "news_sdk_scene_theme_status");
		
		// A null key array yields an empty list; order follows getAllKeys.
		if (keys != null && keys.length > 0) {
			for (String key : keys) {
				if (!TextUtils.isEmpty(key)) {
					
					// Every non-empty key is included, even one whose value is 0; on the local
					// route a non-int value makes getInt throw ClassCastException.
					final int intValue = SharedPrefsHelper.getInt(ctx, key, 0, "news_sdk_scene_theme_status");
					rets.add(new ThemeStatus(key, intValue));
				}
			}
		}

		return rets;
	}
}
