// Stand-in for the 360 video SDK's channel config holder (obfuscated name as the app calls it):
// the channel-list JSON the host hands to the portal.
package com.qihoo360.videosdk.c.a;

public class a_2 {
    public static String bAm;
}
