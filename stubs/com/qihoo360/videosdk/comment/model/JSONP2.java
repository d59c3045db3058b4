// Stand-in for the 360 video SDK's comment item: keeps the comment's JSON object.
package com.qihoo360.videosdk.comment.model;

import org.json.JSONObject;

public class JSONP2 {
    public final JSONObject json;

    public JSONP2(JSONObject json) {
        this.json = json;
    }
}
