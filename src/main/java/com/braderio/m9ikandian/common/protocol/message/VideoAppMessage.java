/*
 * Holds app details plus video identifiers, which toJson writes into the caller's packet; parse
 * returns false without reading its input.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class VideoAppMessage extends BaseCommand {
    public String appId;
    public String packageName;
    public String appName;
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public long appSize;

    public String videoId;
    public String videoType;
    public int playType;
    public String videoNum;

    public VideoAppMessage(){
        // Passes 1, the same code that PlayListMessage uses.
        super(1);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            // Writes eleven keys: the app fields, then videoId, playType, videoType, videoNum and
            // appSize. Unlike a playlist entry there is no playName, url, id or lastIndex, and
            // org.json leaves out null strings.
            packet.put("appId", appId);
            packet.put("packageName", packageName);
            packet.put("appName", appName);
            packet.put("versionCode", versionCode);
            packet.put("versionName", versionName);
            packet.put("downloadUrl", downloadUrl);
            packet.put("videoId", videoId);
            packet.put("playType", playType);
            packet.put("videoType", videoType);
            packet.put("videoNum", videoNum);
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
