/*
 * Posts TV details to the system-info address as form fields. One call reports a TV device id with
 * a numeric flag; the other reports which phone device id is bound to a TV device id.
 */
package com.braderio.m9ikandian.common;

import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.network.UrlConfig;
import com.litesuits.http.LiteHttp;

/** Tells the server about the connected TV and which phone it is bound to. */
public class DeviceReporter {

    private final LiteHttp client = new LiteHttp();

    public void reportTvDevice(String tvDeviceId, int flag) {
        // The flag goes as its decimal text, so 1 is sent as "1".
        ApiRequest.postForm(client, UrlConfig.addSystemInfoUrl, new String[]{"tvDeviceId", "flag"},
                new String[]{tvDeviceId, String.valueOf(flag)}, UrlConfig.addSystemInfoUrl.hashCode(), null);
    }

    public void reportBind(String deviceId, String tvDeviceId) {
        ApiRequest.postForm(client, UrlConfig.addSystemInfoUrl, new String[]{"deviceId", "tvDeviceId"},
                new String[]{deviceId, tvDeviceId}, UrlConfig.addSystemInfoUrl.hashCode(), null);
    }
}
