package com.braderio.m9ikandian.common.util;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.network.UrlConfig;

public class AppConfig {
    /** The TV companion app's HTTP port: the state sync's port (UrlConfig.tvServerUrl), 8899 until one arrives. */
    public static int tvPort = 8899;
    /** Hides the home page's "continue watching" banner. */
    public static boolean playingDisabled;

    /** Records a page/event id (100xx) with the behaviour log, like the page records elsewhere. */
    public static void reportEvent(String eventId, String label) {
        ApiRequest.postForm(M9iApp.getInstance().getHttpClient(), UrlConfig.insertRecordingPageUrl,
                new String[]{"deviceId", "pageId", "pageType", "pageName"},
                new String[]{PhoneInfo.mDeviceId, eventId, "", label},
                UrlConfig.insertRecordingPageUrl.hashCode(), null);
    }
}
