// Stand-in for the 360 video SDK's channel config holder: the channel-list JSON the host hands to
// the portal.
package com.qihoo360.videosdk;

public class ChannelConfig {
    public static String channelListJson;
}
