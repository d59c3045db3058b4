// Stand-in for the TalkingData analytics SDK's TCAgent: page events are not reported anywhere.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
