package com.braderio.m9ikandian.common;

import com.b.a.c_2;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.network.UrlConfig;

/** Tells the server about the connected TV and which phone it is bound to. */
public class DeviceReporter {

    private final c_2 client = new c_2();

    public void reportTvDevice(String tvDeviceId, int flag) {
        ApiRequest.postForm(client, UrlConfig.addSystemInfoUrl, new String[]{"tvDeviceId", "flag"},
                new String[]{tvDeviceId, String.valueOf(flag)}, UrlConfig.addSystemInfoUrl.hashCode(), null);
    }

    public void reportBind(String deviceId, String tvDeviceId) {
        ApiRequest.postForm(client, UrlConfig.addSystemInfoUrl, new String[]{"deviceId", "tvDeviceId"},
                new String[]{deviceId, tvDeviceId}, UrlConfig.addSystemInfoUrl.hashCode(), null);
    }
}
