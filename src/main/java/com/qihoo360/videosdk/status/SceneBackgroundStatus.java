/*
 * Reads every entry of the news_sdk_scene_background_status store into a list of key/value pairs,
 * first fetching the key array with SharedPrefsHelper.getAllKeys and then calling getString once
 * per key.
 */
package com.qihoo360.videosdk.status;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class SceneBackgroundStatus {

	private final static boolean debugEnabled = VideoSDK.isDebug();

	/**
	 * Immutable pair of a stored key and its string value.
	 */
	public static class BackgroundStatus {
		
		public final String key;
		public final String value;
		
		public BackgroundStatus(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}
	}

	public static List<BackgroundStatus> getBackgroundStatuses(Context ctx) {

		List<BackgroundStatus> rets = new ArrayList<BackgroundStatus>();

		String[] keys = SharedPrefsHelper.getAllKeys(ctx, "news_sdk_scene_background_status");
		
		// A null key array yields an empty list, never null.
		if (keys != null && keys.length > 0) {
			for (String key : keys) {
				if (!TextUtils.isEmpty(key)) {
					final String value = SharedPrefsHelper.getString(ctx, key, null, "news_sdk_scene_background_status");
					// Entries whose value is null or empty are left out; list order follows the
					// key array, which has no defined order on the local route.
					if (!TextUtils.isEmpty(value)) {
						rets.add(new BackgroundStatus(key, value));
					}
				}
			}
		}

		return rets;
	}
}
