package com.braderio.m9ikandian.entity;

import android.util.Log;

import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.litesuits.http.exception.HttpException;

/**
 * Builds the app behaviour report (run / uninstall / installed / downloaded) sent to
 * installAppUrl for the app named in packName and appName, which callers set before each report.
 */
public class CoolStartPoint {

    private static final String TAG = "CoolStartPoint";

    public static String packName;
    public static String appName;

    public static String[] getKeys() {
        return new String[]{"deviceId", "packageName", "appName", "type"};
    }

    public static String[] getParams(String action) {
        return new String[]{PhoneInfo.mDeviceId, packName, appName, action};
    }

    public static NetworkCallback httpResponseListener = new NetworkCallback() {
        @Override
        public void onResponse(int requestId, String response) {
            Log.i(TAG, "report sent: " + response);
        }

        @Override
        public void onError(int requestId, HttpException exception, int statusCode) {
            Log.i(TAG, "report failed: " + statusCode);
        }
    };
}
