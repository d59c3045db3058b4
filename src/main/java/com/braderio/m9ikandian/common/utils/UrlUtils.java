package com.braderio.m9ikandian.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.entity.PhoneInfo;

/**
 * Page URLs with the app's standard query (the phone's deviceId), and the app's settings screen.
 * Every formatted URL has a query, so callers append "&key=value".
 */
public class UrlUtils {

    /** Adds deviceId unless the URL has it already; a null URL gives "". */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        if (url.contains("deviceId=")) {
            return url.contains("?") ? url : url + "?";
        }
        String sep = !url.contains("?") ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + sep + "deviceId=" + PhoneInfo.mDeviceId;
    }

    /** The formatted URL carrying the signed-in user's token (replacing any token it had). */
    public static String appendToken(String url) {
        return removeToken(url) + "&userToken=" + GuideStateUtils.getUserToken(M9iApp.getAppContext());
    }

    /** The formatted URL without a userToken parameter. */
    public static String removeToken(String url) {
        return formatUrl(url).replaceAll("([?&])userToken=[^&]*&?", "$1").replaceAll("&$", "");
    }

    /** The system's details screen of this app (permissions, notifications). */
    public static Intent getSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /** This app's ApplicationInfo with its manifest meta-data, or null. */
    public static ApplicationInfo getApplicationInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
