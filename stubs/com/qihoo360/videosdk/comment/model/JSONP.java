// Stand-in for the 360 video SDK's comment page result: errno, errmsg and the comments of a
// comment list or hot-comment reply ({"errno":0,"errmsg":"","data":[...]} or data.comments).
package com.qihoo360.videosdk.comment.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JSONP {
    public int errno;
    public String errmsg;
    public List<JSONP2> comments = new ArrayList<JSONP2>();

    public static JSONP parseList(JSONObject json) {
        return parse(json);
    }

    public static JSONP parseHot(JSONObject json) {
        return parse(json);
    }

    private static JSONP parse(JSONObject json) {
        if (json == null) return null;
        JSONP result = new JSONP();
        result.errno = json.optInt("errno");
        result.errmsg = json.optString("errmsg");
        JSONArray array = json.optJSONArray("data");
        if (array == null && json.optJSONObject("data") != null) {
            array = json.optJSONObject("data").optJSONArray("comments");
        }
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) result.comments.add(new JSONP2(item));
        }
        return result;
    }
}
