/*
 * A shorter app record than the full detail message, with no panel URL, written into the caller's
 * packet by toJson; parse ignores its input and returns false.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * App概要信息
 */
public class AppSummaryMessage extends BaseCommand {
    public String appId;
    public String appName;
    public int versionCode;
    public String versionName;

    public String packageName;
    public String downloadUrl;
    public long appSize;

    private String cachedName;

    public AppSummaryMessage(){
        super(32);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            // String.valueOf turns a null appId into the text "null", so this key is always
            // present, unlike the other string fields, which org.json drops when null.
            packet.put("appId", String.valueOf(appId));
            packet.put("appName", appName);
            packet.put("packageName", packageName);
            packet.put("versionCode", versionCode);
            packet.put("versionName", versionName);
            packet.put("downloadUrl", downloadUrl);
            packet.put("appSize", appSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String msg) {
        return false;
    }
}
