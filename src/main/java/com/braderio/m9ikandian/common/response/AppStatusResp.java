/*
 * Holds an app's identity and install status, read from a JSON string by parse.
 */
package com.braderio.m9ikandian.common.response;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用的安装状态
 */

public class AppStatusResp extends BaseCommand{
    public String appId;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String appName;
    public int type;
    public long appSize;
    /**
     * Compared with STATE_IDLE or STATE_ACTIVE.
     */
    public int status;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    @Override
    public String toJson(JSONObject data) {
        return null;
    }

    @Override
    public boolean parse(String data) {
        // Missing keys give "" or 0. A parse returns true; malformed JSON returns false and leaves
        // the fields unchanged.
        try {
            JSONObject recvJson = new JSONObject(data);
            appId = recvJson.optString("appId");
            packageName = recvJson.optString("packageName");
            versionCode = recvJson.optInt("versionCode");
            versionName = recvJson.optString("versionName");
            appName = recvJson.optString("appName");
            type = recvJson.optInt("type");
            appSize = recvJson.optLong("appSize");
            status = recvJson.optInt("status");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
