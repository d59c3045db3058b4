/*
 * Gathers small device helpers: reading the Wi-Fi IPv4 address as dotted text, injecting a key
 * press or opening the home screen on background threads, and turning two points into a
 * compass-style angle. The methods are static and share no state. Both thread launchers return at
 * once and report failures only to the log.
 */
package com.braderio.m9ikandian.reversescreen.util;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * 普通工具类
 */
public class DeviceUtils {
    private static final String TAG = "JitvUtil";
    private final String LOG_TAG = "TouPinActivity";

    //获取当前ip
    public static String getLocalIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The address comes back as an int whose lowest byte is the first part of the dotted
            // address, which is the order int2ip reads it in.
            int i = wifiInfo.getIpAddress();
            return int2ip(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Any exception, such as a missing Wi-Fi service, ends here with null rather than an
        // address string.
        return null;
    }

    //ip转换
    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        // The lowest byte comes first: 0x0100A8C0 gives 192, 168, 0, 1, which reads as
        // 192.168.0.1.
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        // The shift keeps the sign, but the & 0xFF mask drops those bits, so a top byte of 200
        // still prints as 200 and not as a negative number.
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }


    public static void sendKeyEvent(final int keyCode) {
        // sendKeyDownUpSync waits for the event to be handled and may not be called on the main
        // thread, so each key press gets its own new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "++++ key=" + keyCode);
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    Log.e(TAG, "++++ toKey e:", e);
                }

            }
        }).start();
    }

    public static void goHome(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The home screen opens three seconds after the call. NEW_TASK lets a context
                    // that isn't an activity start it.
                    Thread.sleep(3000);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "++++ toHome e:", e);
                }
            }
        }).start();
    }

    /**
     * Picks the quadrant from where (c, d) sits relative to (a, b), with y growing downward: above
     * is 0, below is 180, right is 90 ± tilt, left is 270 ± tilt. Example: (1, 1) to (2, 0) has
     * slope -1, so tilt = 45 and the result is 45. A point level with (a, b) returns 0.
     */
    public static int computeAngle(float a, float b, float c, float d) {

        // b - b is always 0, so baseSlope is 0 and tan reduces to the absolute slope. When a is 0
        // this is 0/0, so NaN flows into tilt and any quadrant result casts to 0.
        double baseSlope = (double) (b - b) / (2 * a - a);
        //点（a，b）、点(c,d)的斜率
        double slope = (double) (d - b) / (c - a);
        //tan
        double tan = Math.abs(baseSlope - slope) / (1 + slope * baseSlope);
        //夹角,但这个角度是绝对值
        double tilt = Math.atan(tan) / Math.PI * 180;

        // Two identical points also match no branch below and return this 0.
        double angle = 0;
        if (c > a && d < b) {
            angle = 90 - tilt;
        } else if (c > a && d > b) {
            angle = 90 + tilt;
        } else if (c < a && d > b) {
            angle = 270 - tilt;
        } else if (c < a && d < b) {
            angle = 270 + tilt;
        } else if (c == a && d < b) {
            angle = 0;
        } else if (c == a && d > b) {
            angle = 180;
        }

        // The cast truncates, so 44.9 becomes 44.
        return (int) angle;
    }

}
