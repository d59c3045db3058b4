/*
 * Reads a network speed and a status string from JSON.
 */
package com.braderio.m9ikandian.common.response;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络速度的消息体
 */

public class SpeedResp extends BaseCommand{

    public int speed;
    public String status ;

    @Override
    public String toJson(JSONObject data) {
        return null;
    }

    @Override
    public boolean parse(String data) {
        // A missing speed reads as 0 and a missing status as "". The result is false in every
        // case.
        try {
            JSONObject object = new JSONObject(data);
            speed = object.optInt("speed");
            status = object.optString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
