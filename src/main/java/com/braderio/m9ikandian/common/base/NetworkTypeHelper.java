/*
 * Builds a form from this phone's device id, its current network type and the shared error text.
 * It posts that form to the network-insert address with a new client per call.
 */
package com.braderio.m9ikandian.common.base;

import android.content.Context;

import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.litesuits.http.LiteHttp;

/** Reports the phone's network type, with the last error met on the phone, to the server. */
public class NetworkTypeHelper {

    /**
     * Static, so every helper sends the message last set by any caller; it starts empty.
     */
    private static String errorMessage = "";
    private final Context context;

    public NetworkTypeHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setErrorMessage(String message) {
        errorMessage = message;
    }

    /** "wifi", "mobile" or "none". */
    public String getNetworkType() {
        // Wi-Fi is checked first; any other available network counts as "mobile".
        return NetworkUtils.isWifi(context) ? "wifi" : NetworkUtils.isNetworkAvailable(context) ? "mobile" : "none";
    }

    public void report() {
        ApiRequest.postForm(new LiteHttp(), UrlConfig.insertNetworkUrl,
                new String[]{"deviceId", "networkType", "errorMessage"},
                new String[]{PhoneInfo.mDeviceId, getNetworkType(), errorMessage},
                UrlConfig.insertNetworkUrl.hashCode(), null);
    }
}
