// Stand-in for the 360 video SDK's channel config response: the channel list under "result".
package com.qihoo360.videosdk;

import java.util.List;

public class ChannelConfigResponse {
    private List<ChannelItem> result;

    public List<ChannelItem> getResult() {
        return result;
    }
}
