/*
 * Holds one app's details and install progress, read from a JSON string by parse.
 */
package com.braderio.m9ikandian.common.response;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoResp extends BaseCommand{

    /**
     * Filled from the JSON key "appId", not "id".
     */
    public String id;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String appName;
    public int type;
    public long appSize;
    public int progress;
    public int status;
    /**
     * The STATE_ constants give the expected values of status.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_INSTALLING = 3;
    public static final int STATE_FINISHED = 4;


    @Override
    public String toJson(JSONObject data) {
        // Returns null; this class is only read from JSON, never written.
        return null;
    }

    @Override
    public boolean parse(String data) {
        // Missing keys give "" for strings and 0 for numbers. Malformed JSON returns false and
        // leaves every field as it was.
        try {
            JSONObject recvJson = new JSONObject(data);
            id = recvJson.optString("appId");
            packageName = recvJson.optString("packageName");
            versionCode = recvJson.optInt("versionCode");
            versionName = recvJson.optString("versionName");
            appName = recvJson.optString("appName");
            type = recvJson.optInt("type");
            appSize = recvJson.optLong("appSize");
            progress = recvJson.optInt("progress");
            status = recvJson.optInt("status");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
