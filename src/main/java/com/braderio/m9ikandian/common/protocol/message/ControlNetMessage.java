/*
 * Incoming TV network state as a single integer, filled by parse and read through getNetState.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * Command 50 from the TV: its network state.
 */
public class ControlNetMessage extends BaseCommand {
    private int netState;

    public ControlNetMessage() {
        super(50);
    }

    public int getNetState() {
        return netState;
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            packet.put("netState", netState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String json) {
        try {
            // A missing or non-numeric netState becomes 0; parse returns false only when the text
            // is not a JSON object.
            netState = new JSONObject(json).optInt("netState");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
