/*
 * Turns a JSON reply into errno, errmsg and one integer data value. parse returns null for null
 * input, and absent keys become 0 or an empty string.
 */
package com.qihoo360.videosdk.video.model;

import org.json.JSONObject;

public class IntResponse {

    public int errno;

    public String errMsg;

    public int data;

    public static IntResponse parse(JSONObject json) {
        if (json == null) {

            return null;
        }

        IntResponse response = new IntResponse();
        response.errno = json.optInt("errno");
        response.errMsg = json.optString("errmsg");
        response.data = json.optInt("data");

        return response;
    }
}
