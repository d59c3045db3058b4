/*
 * Reads whether the box is playing and which app is playing, from a JSON string.
 */
package com.braderio.m9ikandian.common.response;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盒子是否正在播放视频
 */

public class IsPlayingResp extends BaseCommand{
    private boolean playing;
    private String appId;

    public boolean isPlaying() {
        return playing;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toJson(JSONObject data) {
        // Serialises the JSON object it is given, not this object's fields.
        return data.toString();
    }

    @Override
    public boolean parse(String data) {
        // A missing "playing" key reads as false and a missing "appId" as "". The result is false
        // whether or not the text parses.
        try {
            JSONObject object = new JSONObject(data);
            playing = object.optBoolean("playing");
            appId = object.optString("appId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        return "IsPlayingResp{" +
                "playing=" + playing +
                ", appId='" + appId + '\'' +
                '}';
    }
}
