// Stand-in for the 360 video SDK's related-video item: its show-report state and report data.
package com.qihoo360.videosdk.data.model.info;

public class RelateVideo {
    public boolean reported;
    public String reportInfo;
}
