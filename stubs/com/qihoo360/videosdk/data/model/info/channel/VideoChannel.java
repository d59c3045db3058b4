// Stand-in for the 360 video SDK's channel model: the channel title ScrollTitle shows.
package com.qihoo360.videosdk.data.model.info.channel;

public class VideoChannel {
    public String name;
}
