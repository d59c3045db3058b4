/*
 * Posts one page-stay record per call, naming this phone's device id.
 */
package com.braderio.m9ikandian.common;

import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.litesuits.http.LiteHttp;

/** Page-stay statistics, posted to the behaviour endpoint like the short-video titles' reports. */
public class StatisticsReporter {

    private final LiteHttp client = new LiteHttp();

    public void report(String pageId, boolean isWifi, int pageType, long durationMs, String jumpId, String exitPageName) {
        // Values pair with names by position: loadTime is always "0", continued carries the stay
        // in milliseconds, clickTime is the wall-clock milliseconds at send time, and isWifi is
        // "1" or "0".
        ApiRequest.postForm(client, UrlConfig.POST_BEHAVIOR,
                new String[]{"deviceId", "pageId", "pageType", "isWifi", "loadTime", "continued", "clickTime", "jumpId", "exitPageName"},
                new String[]{PhoneInfo.mDeviceId, pageId, String.valueOf(pageType), isWifi ? "1" : "0", "0",
                        String.valueOf(durationMs), String.valueOf(System.currentTimeMillis()), jumpId, exitPageName},
                UrlConfig.POST_BEHAVIOR.hashCode(), null);
    }
}
