/*
 * Holds the box's volume read from JSON: the maximum level, the current level and a mute flag.
 */
package com.braderio.m9ikandian.common.response;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音量信息的消息体
 */

public class VolumeResp extends BaseCommand{
   private int maxVolume;
   private int curVolume;
   private boolean mute;

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getCurVolume() {
        return curVolume;
    }

    public void setCurVolume(int curVolume) {
        this.curVolume = curVolume;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Muted or at volume 0: the TV cannot be heard. */
    public boolean isVolumeLow() {
        // For example, with curVolume 0 and mute false the result is true; with curVolume 5 and
        // mute false it is false.
        return mute || curVolume <= 0;
    }

    @Override
    public String toJson(JSONObject data) {
        return null;
    }

    @Override
    public boolean parse(String data) {
        // A JSON object without "curVolume" sets it to 0, so isVolumeLow then returns true.
        // Malformed JSON leaves the fields unchanged, and the result is false in every case.
        try {
            JSONObject object = new JSONObject(data);
            maxVolume = object.optInt("maxVolume");
            curVolume = object.optInt("curVolume");
            mute = object.optBoolean("isMute");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints the integer levels inside quotes.
        return "TvVoiceResp{" +
                "maxVolume='" + maxVolume + '\'' +
                ", curVolume='" + curVolume + '\'' +
                ", isMute='" + mute + '\'' +
                '}';
    }
}
