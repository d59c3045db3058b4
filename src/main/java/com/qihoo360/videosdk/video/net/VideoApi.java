/*
 * Fetches video details and sends video actions as GET requests through HttpUtil, then parses the
 * JSON replies into model objects; any failure yields null.
 */
package com.qihoo360.videosdk.video.net;

import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.video.model.IntResponse;
import com.qihoo360.videosdk.video.model.VideoInfoResponse;

import org.json.JSONObject;

public class VideoApi {

    public static VideoInfoResponse getVideoInfo(String url) {
        VideoInfoResponse response = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // Sets uid to the SDK's mid, replacing any uid already in the url; a null mid
                // removes the uid parameter.
                url = HttpUtil.replaceUrlParam(url, "uid", VideoSDK.getMid());
                String content = HttpUtil.httpGet(url, false);
                response = VideoInfoResponse.parse(new JSONObject(content));
            } catch (Exception e) {
            }
        }

        return response;
    }

    public static IntResponse doAction(String url, int action) {


        // Ensures a trailing "&" and appends the action, so "…?v=1" with action 2 becomes
        // "…?v=1&do=2". An empty url is sent unchanged, and any request or parse failure returns
        // null.
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("&")) {
                url += "&";
                url += "do=" + action;
            }else{
            	url += "do=" + action;
            }

        }


        String content = HttpUtil.httpGet(url, false);
        IntResponse response = null;
        try {
            response = IntResponse.parse(new JSONObject(content));
        } catch (Exception e) {
        }
        return response;
    }

}
