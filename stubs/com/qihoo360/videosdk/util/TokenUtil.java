// Stand-in for the 360 video SDK's TokenUtil (the SDK account's user token): no SDK account signs
// in here, so the token is empty.
package com.qihoo360.videosdk.util;

import android.content.Context;

public class TokenUtil {
    public static String getToken(Context context) {
        return "";
    }
}
