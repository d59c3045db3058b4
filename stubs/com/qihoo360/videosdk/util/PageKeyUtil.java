// Stand-in for the 360 video SDK's PageKeyUtil: the comment page key of a page URL (its MD5).
package com.qihoo360.videosdk.util;

import com.qihoo360.videosdk.crypto.Md5Util;

public class PageKeyUtil {
    public static String generate(String pageUrl) {
        return pageUrl == null ? "" : Md5Util.md5Hex(pageUrl);
    }
}
