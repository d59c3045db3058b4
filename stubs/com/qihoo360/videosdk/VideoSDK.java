// Stand-in for the 360 video SDK's entry class (com.qihoo360.videosdk.VideoSDK): it only holds
// the host settings its bundled parts read (debug flag, machine id, optional prefs override).
package com.qihoo360.videosdk;

import com.qihoo360.videosdk.export.PrefInterface;

public class VideoSDK {
    private static boolean debug;
    private static String mid = "";
    private static PrefInterface prefInterface;

    public static boolean isDebug() {
        return debug;
    }

    public static String getMid() {
        return mid;
    }

    public static boolean isSupportCustomPref() {
        return prefInterface != null;
    }

    public static PrefInterface getPrefInterface() {
        return prefInterface;
    }
}
