/*
 * Holds a play result read from JSON: the app's identity and version, the video's identifiers and
 * type, the URL, mute state and a last index. parse fills every field, using "" for missing string
 * keys, 0 for missing numbers and false for missing booleans. Getters and setters expose the
 * fields; mute has only a getter. toString lists them for logging.
 */
package com.braderio.m9ikandian.common.response;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放结果的消息体
 */

public class PlayResultResp extends BaseCommand{
   private String appId;
   private String packageName;
   private String appName;
   private int versionCode;
   private String versionName;
   private String videoId;
   /**
    * playType is read as an int, while videoType and videoNum are kept as strings.
    */
   private int playType;
   private String videoType;
   private String videoNum;
   private String playName;
   private String url;
   private int type;
   /**
    * Read from the key "id", separate from appId.
    */
   private String id;
   private boolean mute; // 是否静音
   /**
    * Read from "lastIndex"; no getter or setter reaches it, and toString leaves it out.
    */
   private int lastIndex;

    @Override
    public String toJson(JSONObject data) {
        return null;
    }

    @Override
    public boolean parse(String data) {
        // On malformed JSON the fields keep their earlier values. The method returns false in
        // every case, so callers cannot learn from it whether parsing worked.
        try {
            JSONObject object = new JSONObject(data);
            type = object.optInt("type");
            appId = object.optString("appId");
            packageName = object.optString("packageName");
            appName = object.optString("appName");
            versionCode = object.optInt("versionCode");
            versionName = object.optString("versionName");
            videoId = object.optString("videoId");
            playType = object.optInt("playType");
            videoType = object.optString("videoType");
            videoNum = object.optString("videoNum");
            playName = object.optString("playName");
            url = object.optString("url");
            id = object.optString("id");
            mute = object.optBoolean("isMute");
            lastIndex = object.optInt("lastIndex");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    /**
     * Returns the value of the JSON key "type".
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reflects the JSON key "isMute".
     */
    public boolean isMute() {
        return mute;
    }

    @Override
    public String toString() {
        // The mute value is printed under the label isMute, wrapped in quotes like a string.
        return "PlayResultResp{" +
                "appId='" + appId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", videoId='" + videoId + '\'' +
                ", playType=" + playType +
                ", videoType='" + videoType + '\'' +
                ", videoNum='" + videoNum + '\'' +
                ", playName='" + playName + '\'' +
                ", url='" + url + '\'' +
                ", type=" + type +
                ", id='" + id + '\'' +
                ", isMute='" + mute + '\'' +
                '}';
    }
}
