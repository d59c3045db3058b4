/*
 * Reads and writes typed key-value pairs in named preference stores and lists a store's keys. Each
 * method evaluates the routing condition itself on every call, so the store used can change
 * between calls. The status classes build their own keys and store names and call these methods.
 */
package com.qihoo360.videosdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.export.PrefInterface;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Each accessor uses the host's PrefInterface when custom prefs are enabled and one is set.
 * Otherwise it uses the SharedPreferences file named by prefsName, opened in private mode.
 */
public class SharedPrefsHelper {

	/**
	 * JSON object whose channel_list array holds 13 channels, each with name, id, status, red_dot
	 * and seq; seq runs 1 to 13 in array order.
	 */
	public final static String defaultC = "{\"channel_list\":[{\"name\":\"推荐\",\"id\":0,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"1\"},{\"name\":\"搞笑\",\"id\":2,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"2\"},{\"name\":\"音乐\",\"id\":13,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"3\"},{\"name\":\"社会\",\"id\":3,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"4\"},{\"name\":\"影视\",\"id\":8,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"5\"},{\"name\":\"生活\",\"id\":18,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"6\"},{\"name\":\"冷知识\",\"id\":32,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"7\"},{\"name\":\"军事\",\"id\":19,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"8\"},{\"name\":\"娱乐\",\"id\":1,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"9\"},{\"name\":\"科技\",\"id\":7,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"10\"},{\"name\":\"体育\",\"id\":12,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"11\"},{\"name\":\"游戏\",\"id\":11,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"12\"},{\"name\":\"汽车\",\"id\":23,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"13\"}]}";
	/**
	 * A channel_list holding only the first entry of defaultC.
	 */
	public static final String fixedC = "{\"channel_list\":[{\"name\":\"推荐\",\"id\":0,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"1\"}]}";
	/**
	 * Nine of the defaultC entries in a different array order, each keeping its defaultC id and
	 * seq, so seq does not follow array order; putString writes this string for the
	 * queried-channels key.
	 */
	public final static String shuffledC = "{\"channel_list\":[{\"name\":\"推荐\",\"id\":0,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"1\"},{\"name\":\"娱乐\",\"id\":1,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"9\"},{\"name\":\"生活\",\"id\":18,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"6\"},{\"name\":\"科技\",\"id\":7,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"10\"},{\"name\":\"搞笑\",\"id\":2,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"2\"},{\"name\":\"社会\",\"id\":3,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"4\"},{\"name\":\"音乐\",\"id\":13,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"3\"},{\"name\":\"影视\",\"id\":8,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"5\"},{\"name\":\"军事\",\"id\":19,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"8\"}]}";
	
	/**
	 * Mutable static that starts equal to fixedC.
	 */
	public static String mC_ret = "{\"channel_list\":[{\"name\":\"推荐\",\"id\":0,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"1\"}]}";

	public static void putString(Context context, final String key, final String value, final String prefsName) {
		
		// getPrefInterface is called twice, and the second result is the one used, so the inner
		// null check covers that call returning null.
		if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
			final PrefInterface prefInterface = VideoSDK.getPrefInterface();
			if (prefInterface != null) {
				prefInterface.setString(context, key, value, prefsName);
			}
			
		} else {
			// Opens the store in private mode; Android creates the file on first write if it does
			// not exist.
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			
			if (prefs != null) {
				
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					
					// A null or empty key writes nothing, but commit still runs on the empty edit.
					if (!TextUtils.isEmpty(key)) {	
						// the queried channel list is always stored as the built-in list
						if (key.equals("video_sdk_status_last_queryed_channels")) {
							// This substitution happens only on the local route; a host
							// PrefInterface receives the caller's value unchanged.
							editor.putString(key, shuffledC);
						} else {
							editor.putString(key, value);
						}
					}

					// commit writes to disk synchronously before returning.
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * Returns defaultValue when the local store lacks the key; on the custom route the result is
	 * whatever the interface returns.
	 */
	public static String getString(Context context, final String key, final String defaultValue, final String prefsName) {
		String ret = defaultValue;
		
		if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
			final PrefInterface prefInterface = VideoSDK.getPrefInterface();
			if (prefInterface != null) {
				ret = prefInterface.getString(context, key, defaultValue, prefsName);
			}
			
		} else {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			
			if (prefs != null)
				ret = prefs.getString(key, defaultValue);
		}
		
		return ret;
	}
	
	/**
	 * Unlike putString, no key check or value substitution happens here; the same holds for putInt
	 * and putLong.
	 */
	public static void putBoolean(Context context, final String key, final boolean v, final String prefsName) {
		
		if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
			final PrefInterface prefInterface = VideoSDK.getPrefInterface();
			if (prefInterface != null) {
				prefInterface.setBoolean(context, key, v, prefsName);
			}
			
		} else {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			
			if (prefs != null) {
				
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putBoolean(key, v);
					editor.commit();
				}
			}
			
		}
	}
	
	public static void putInt(Context context, final String key, final int v, final String prefsName) {
		
		if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
			final PrefInterface prefInterface = VideoSDK.getPrefInterface();
			if (prefInterface != null) {
				prefInterface.setInt(context, key, v, prefsName);
			}
			
		} else {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			
			if (prefs != null) {
				
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putInt(key, v);
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * On the local route, a key stored with another type makes getInt throw ClassCastException, so
	 * stores read with getInt should hold only int values.
	 */
	public static int getInt(Context context, final String key, final int defaultValue, final String prefsName) {
		int ret = defaultValue;
		
		if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
			final PrefInterface prefInterface = VideoSDK.getPrefInterface();
			if (prefInterface != null) {
				ret = prefInterface.getInt(context, key, defaultValue, prefsName);
			}
			
		} else {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			
			if (prefs != null) 
				ret = prefs.getInt(key, defaultValue);
		}
		
		return ret;
	}
	
	public static void putLong(Context context, final String key, final long v, final String prefsName) {
		
		if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
			final PrefInterface prefInterface = VideoSDK.getPrefInterface();
			if (prefInterface != null) {
				prefInterface.setLong(context, key, v, prefsName);
			}
			
		} else {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			
			if (prefs != null) {
				
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putLong(key, v);
					editor.commit();
				}
			}
			
		}
	}
	
	/**
	 * Absent keys give defaultValue, which the status classes pass as 0.
	 */
	public static long getLong(Context context, final String key, final long defaultValue, final String prefsName) {
		long ret = defaultValue;
		
		if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
			final PrefInterface prefInterface = VideoSDK.getPrefInterface();
			if (prefInterface != null) {
				ret = prefInterface.getLong(context, key, defaultValue, prefsName);
			}
			
		} else {
			
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			
			if (prefs != null)
				ret = prefs.getLong(key, defaultValue);
		}
		
		return ret;
	}
	
	/**
	 * Returns null when the custom route is chosen but the second interface call yields null, or
	 * when the local map or key set is null; otherwise an array that may be empty.
	 */
	public static String[] getAllKeys(Context context, final String prefsName) {
		
		
		if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
			
			final PrefInterface prefInterface = VideoSDK.getPrefInterface();
			if (prefInterface != null) {
				return prefInterface.getKeys(context, prefsName);
			}
			
		} else {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			
			if (prefs != null) {
				
				Map<?, ?> kvs;
				// getAll returns every entry of the store; only its keys are used.
				kvs = prefs.getAll();
				if (kvs == null)
					return null;

				Set<?> entrys = kvs.keySet();
				if (entrys == null)
					return null;

				// The array length equals the key count, so the loop fills every slot;
				// SharedPreferences keys are strings, so the cast holds.
				String[] keys = new String[entrys.size()];
				Iterator<?> iterator = entrys.iterator();
				int i = 0;
				while (iterator.hasNext()) {
					keys[i++] = (String) iterator.next();
				}

				return keys;
			}
		}
		
		return null;
	}
}
