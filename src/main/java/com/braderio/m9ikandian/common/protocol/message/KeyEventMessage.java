/*
 * Simulates a key press: toJson adds keyCode to the caller's packet for code 102, and parse
 * returns false without reading its input.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * 模拟按键消息
 */

public class KeyEventMessage extends BaseCommand {
    public int keyCode;

    public KeyEventMessage(){
        super(102);
    }


    @Override
    public String toJson(JSONObject packet) {
        try {
            // Always written, as 0 when keyCode was never set.
            packet.put("keyCode", keyCode);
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
