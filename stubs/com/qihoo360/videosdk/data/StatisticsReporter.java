// Stand-in for the 360 video SDK's statistics reporter (analytics): reports nothing.
package com.qihoo360.videosdk.data;

import android.content.Context;

public class StatisticsReporter {
    public static void reportShow(Context context, int categoryId, int extraA, int extraB, int extraC, String pageName,
            String type, String page, String reportInfo, String extra) {
    }
}
