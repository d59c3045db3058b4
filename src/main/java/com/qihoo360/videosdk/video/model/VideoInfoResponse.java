/*
 * Parses a video-detail JSON reply into flat public fields plus two optional nested groups.
 * Top-level errno and errmsg are read first. The video fields and the publisher group under "zmt"
 * come from the "data" object, while the share and related links under "ext" come from the top
 * level. A missing object leaves its fields at Java defaults, such as null and 0.
 */
package com.qihoo360.videosdk.video.model;

import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfoResponse {

    public int errno;

    public String errMsg;

    public Uri uri;

    public String redirect;

    public String category;

    public long pubTime;

    public String title;

    public String content;

    public long playCount;

    public String wapUrl;

    public String vid;

    public String type;

    public int height;

    public int width;

    public int duration;

    public String imgUrl;

    public String rptId;

    public String playLink;

    public ArrayList<String> tags;

    public int extraValue;

    public ZmtInfo zmt;

    public ExtInfo ext;

    /**
     * Publisher group filled from data.zmt; parse sets only its string fields.
     */
    public static class ZmtInfo {
        public String id;

        public String pic;

        public String name;

        public String desc;

        public String attAdd;

        public String attGet;

        public String portalUrl;

        public boolean attended;
    }

    /**
     * Built from the top-level ext object, not from data; parse fills its four link fields.
     */
    public static class ExtInfo {
        public String zcGet;

        public String zcAdd;

        public String shareUrl;

        public String relateUrl;

        public int sortOrder;

        public int sortCount;
    }

    /**
     * Returns null only for null input. Any other object yields a response, even when data and ext
     * are both missing, so callers must check errno and the nested fields for null.
     */
    public static VideoInfoResponse parse(JSONObject json) {
        if (json == null) {

            return null;
        }

        VideoInfoResponse response = new VideoInfoResponse();
        response.errno = json.optInt("errno");
        response.errMsg = json.optString("errmsg");

        // optJSONObject returns null when data is absent or not an object, so every data-derived
        // field keeps its default. Inside data, optString gives "" and optInt and optLong give 0
        // for missing keys.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            response.redirect = data.optString("redirect");
            response.category = data.optString("category");
            response.pubTime = data.optLong("pub_time");
            response.title = data.optString("title");
            response.content = data.optString("content");
            response.playCount = data.optLong("playcnt");
            response.wapUrl = data.optString("wapurl");
            response.vid = data.optString("vid");
            response.type = data.optString("type");
            response.height = data.optInt("height");
            response.width = data.optInt("width");
            response.duration = data.optInt("duration");
            response.imgUrl = data.optString("img_url");
            response.rptId = data.optString("rptid");
            response.playLink = data.optString("playLink");
            // tags stays null for a missing or empty array. A three-element array gives a list of
            // three strings, with non-string items converted by optString.
            JSONArray tagArray = data.optJSONArray("tag");
            if (tagArray != null && tagArray.length() > 0) {
                response.tags = new ArrayList<String>(tagArray.length());
                for (int i = 0; i < tagArray.length(); i++) {
                    response.tags.add(tagArray.optString(i));
                }
            }
            // zmt is looked up only inside data, so a zmt object at the top level is ignored.
            JSONObject zmt = data.optJSONObject("zmt");
            if (zmt != null) {
                response.zmt = new ZmtInfo();
                response.zmt.id = zmt.optString("id");
                response.zmt.pic = zmt.optString("pic");
                response.zmt.name = zmt.optString("name");
                response.zmt.desc = zmt.optString("desc");
                response.zmt.attAdd = zmt.optString("att_add");
                response.zmt.attGet = zmt.optString("att_get");
                response.zmt.portalUrl = zmt.optString("portal_url");
            }
        }

        // ext is read from the root json, so it is parsed even when data is missing.
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            response.ext = new ExtInfo();
            response.ext.zcGet = ext.optString("zc_get");
            response.ext.zcAdd = ext.optString("zc_add");
            response.ext.shareUrl = ext.optString("shareUrl");
            response.ext.relateUrl = ext.optString("relateUrl");
        }

        return response;
    }
}
