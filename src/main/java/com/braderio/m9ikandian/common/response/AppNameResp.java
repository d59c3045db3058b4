/*
 * Keeps the raw JSON of an app-name message and its appName value, so the same text can be sent on
 * unchanged.
 */
package com.braderio.m9ikandian.common.response;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用名称的消息体，保留原始 JSON 以便原样转发
 */

public class AppNameResp extends BaseCommand{
    private String rawJson;
    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public AppNameResp() {
        // Sets control type 39 for a newly created message.
        super(39);
    }

    @Override
    public String toJson(JSONObject data) {
        // Changes the control type to 40 before returning the stored text; the data argument is
        // ignored, and before any parse the result is null.
        setCtrlType(40);
        return rawJson;
    }

    @Override
    public boolean parse(String data) {
        // Stored before parsing, so even malformed text is kept and forwarded. The method returns
        // false in every case.
        rawJson = data;
        try {
            JSONObject object = new JSONObject(data);
            appName = object.optString("appName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
