/*
 * Small helpers for requests and activities: converting a string map to form pairs, cancelling
 * AsyncTasks, and toggling a window's fullscreen flag.
 */
package com.qihoo360.videosdk.video.net;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestUtil {

    /**
     * Skips null or empty values, so only filled fields are sent. Pair order follows the map's key
     * set, which is unspecified for a HashMap.
     */
    public static List<NameValuePair> toParams(Map<String, String> map) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        final Set<String> keySet = map.keySet();
        final ArrayList<String> keyList = new ArrayList<String>(keySet);
        for (String key : keyList) {
            String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                params.add(new BasicNameValuePair(key, value));
            }
        }

        return params;
    }

    /**
     * Skips null tasks and tasks that have already finished. A null array is ignored, and any
     * exception from cancel is printed instead of thrown.
     */
    public static void cancelTasks(boolean mayInterruptIfRunning, AsyncTask... tasks) {
        // 取消请求
        try {
            if (tasks != null) {
                for (AsyncTask task : tasks) {
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(mayInterruptIfRunning);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes FLAG_FULLSCREEN as both value and mask, so setFlags leaves other window flags
     * untouched; clearFullScreen removes only that flag.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
