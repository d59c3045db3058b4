/*
 * Records SDK timestamps, the last fetched policy string and a reddot flag in the news_sdk_status
 * store through SharedPrefsHelper, one fixed key per value. Every method logs a marker line first,
 * because the debug flag is a compile-time true, and each getter also logs the value it read. The
 * long getters return 0 and the string getter null when nothing is stored.
 */
package com.qihoo360.videosdk.status;

import android.content.Context;
import android.util.Log;

import com.qihoo360.videosdk.prefs.SharedPrefsHelper;

public class NewsSdkStatus {

	/**
	 * Hard-coded true rather than read from VideoSDK.isDebug, so these log lines always run.
	 */
	private final static boolean debugEnabled = true;

	/**
	 * Holds no instance state; every method is static.
	 */
	public NewsSdkStatus() {

	}

	/**
	 * ts is stored as given, with no unit or range check.
	 */
	public static void setLastQueryNewsPolicyTime(Context ctx, final long ts) {
		
		
		if (debugEnabled) {
			Log.d("NewsSdkStatus", "1111111");
			StringBuffer sb = new StringBuffer();
			sb.append("setLastQueryNewsPolicyTime");
			sb.append(" ts:");
			sb.append(ts);
			Log.d(NewsSdkStatus.class.getSimpleName(), sb.toString());
		}

		SharedPrefsHelper.putLong(ctx, "sdk_status_last_query_news_policy_time", ts, "news_sdk_status");
	}

	public static long getLastQueryNewsPolicyTime(Context ctx) {

		if (debugEnabled) {
			Log.d("NewsSdkStatus", "222222");
		}
		
		
		// 0 is returned when the key was never written.
		long value = SharedPrefsHelper.getLong(ctx, "sdk_status_last_query_news_policy_time", 0, "news_sdk_status");
		
		if (debugEnabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("getLastQueryNewsPolicyTime");
			sb.append(" value:");
			sb.append(value);
			Log.d(NewsSdkStatus.class.getSimpleName(), sb.toString());
		}
		
		return value;
	}
	
	public static void setLastQueriedNewsPolicys(Context ctx, final String policys) {
		
		if (debugEnabled) {
			Log.d("NewsSdkStatus", "333333");
			StringBuffer sb = new StringBuffer();
			sb.append("setLastQueryedNewsPolicys");
			sb.append(" policys:");
			sb.append(policys);
			Log.d(NewsSdkStatus.class.getSimpleName(), sb.toString());
		}
		
		// Stored under its own key, so the channel-list substitution in
		// SharedPrefsHelper.putString does not touch it.
		SharedPrefsHelper.putString(ctx, "sdk_status_last_queryed_news_policys", policys, "news_sdk_status");
	}
	
	public static String getLastQueriedNewsPolicys(Context ctx) {

		if (debugEnabled) {
			Log.d("NewsSdkStatus", "4444444");
		}
		
		
		// Returns null, not an empty string, when nothing has been saved, so callers must
		// null-check.
		String value = SharedPrefsHelper.getString(ctx, "sdk_status_last_queryed_news_policys", null, "news_sdk_status");
		
		if (debugEnabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("getLastQueryedNewsPolicys");
			sb.append(" value:");
			sb.append(value);
			Log.d(NewsSdkStatus.class.getSimpleName(), sb.toString());
		}
		
		return value;
	}

	public static void setLastCheckChannelsTime(Context ctx, final long ts) {

		if (debugEnabled) {
			Log.d("NewsSdkStatus", "5555555");
			StringBuffer sb = new StringBuffer();
			sb.append("setLastCheckChannelsTime");
			sb.append(" ts:");
			sb.append(ts);
			Log.d(NewsSdkStatus.class.getSimpleName(), sb.toString());
		}
		
		// Written under sdk_status_last_check_channel_time, the key getLastCheckChannelsTime
		// reads.
		SharedPrefsHelper.putLong(ctx, "sdk_status_last_check_channel_time", ts, "news_sdk_status");
	}

	public static long getLastCheckChannelsTime(Context ctx) {

		if (debugEnabled) {
			Log.d("NewsSdkStatus", "66666666");
		}
		
		
		
		long value = SharedPrefsHelper.getLong(ctx, "sdk_status_last_check_channel_time", 0, "news_sdk_status");
		
		if (debugEnabled) {
			StringBuffer sb = new StringBuffer();
			if (debugEnabled) {
				sb.append("getLastCheckChannelsTime");
				sb.append(" value:");
				sb.append(value);
				Log.d(NewsSdkStatus.class.getSimpleName(), sb.toString());
			}
		}
		
		return value;
	}
	
	
	public static void setLastScrollReportTime(Context ctx, final long ts) {

		if (debugEnabled) {
			Log.d("NewsSdkStatus", "7777777");
			StringBuffer sb = new StringBuffer();
			sb.append("setLastScrollReportTime");
			sb.append(" ts:");
			sb.append(ts);
			Log.d(NewsSdkStatus.class.getSimpleName(), sb.toString());
		}
		
		SharedPrefsHelper.putLong(ctx, "sdk_status_last_scroll_report_time", ts, "news_sdk_status");
	}

	public static long getLastScrollReportTime(Context ctx) {

		if (debugEnabled) {
			Log.d("NewsSdkStatus", "8888888");
		}
		
		
		// Returns 0 until setLastScrollReportTime has stored a value.
		long value = SharedPrefsHelper.getLong(ctx, "sdk_status_last_scroll_report_time", 0, "news_sdk_status");
		
		if (debugEnabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("LAST_SCROLL_REPORT_TIME");
			sb.append(" value:");
			sb.append(value);
			Log.d(NewsSdkStatus.class.getSimpleName(), sb.toString());
		}
		
		return value;
	}
	
	/**
	 * Logs the marker but not the value, then stores the flag under medial_no_reddot_show_clicked.
	 */
	public static void setMedialNoReddotShowClicked(Context ctx, final boolean clicked) {

		if (debugEnabled) {
			Log.d("NewsSdkStatus", "99999999");
		}
		
		SharedPrefsHelper.putBoolean(ctx, "medial_no_reddot_show_clicked", clicked, "news_sdk_status");
	}
	
}
