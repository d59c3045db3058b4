// Stand-in for the 360 video SDK's feed parameters, as DetailListAdapter reads them.
package com.qihoo360.videosdk.data.model.info;

public class FeedParams {
    public String sourceId;
    public int categoryId;
    public int extraA;
    public int extraB;
    public int extraC;
    public String pageName;
}
