/*
 * Names a live channel and its address for sending. The fields are set through the setters or the
 * two-argument constructor, then toJson writes both into the caller's packet.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * 直播
 */

public class LivePlayMessage extends BaseCommand {
    // 台名
    private String playName;
    // 地址
    private String liveStation;

    /**
     * There are no getters, so these values can only be seen through the output of toJson.
     */
    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public void setLiveStation(String liveStation) {
        this.liveStation = liveStation;
    }

    public LivePlayMessage(){
        super(44);
    }

    /**
     * Uses the same code 44 as the no-argument constructor; url is stored as liveStation and
     * written under that key.
     */
    public LivePlayMessage(String playName, String url){
        super(44);
        this.playName = playName;
        this.liveStation = url;
    }


    @Override
    public String toJson(JSONObject packet) {
        try {
            packet.put("playName", playName);
            packet.put("liveStation", liveStation);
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
