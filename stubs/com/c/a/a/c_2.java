// Stand-in for Walle's ChannelInfo (com.meituan.android.walle), as the code names it: the install
// channel and extra values written into the APK's signing block.
package com.c.a.a;

import java.util.Map;

public class c_2 {

    private final String channel;
    private final Map<String, String> extras;

    public c_2(String channel, Map<String, String> extras) {
        this.channel = channel;
        this.extras = extras;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extras;
    }
}
