// Stand-in for the 360 video SDK's channel config response (obfuscated name as the app calls it):
// the channel list under "result".
package com.qihoo360.videosdk;

import java.util.List;

public class e_2 {
    private List<d_2> result;

    public List<d_2> getResult() {
        return result;
    }
}
