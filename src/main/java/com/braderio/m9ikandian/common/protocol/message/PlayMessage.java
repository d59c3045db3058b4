/*
 * Sends one play value as a string under the key "play", which toJson adds to the caller's packet.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class PlayMessage extends BaseCommand {
    public String playValue;

    public PlayMessage(){
        super(48);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            // A JSONException is dropped without printing, and a null playValue leaves the key
            // out.
            packet.put("play", playValue);
        } catch (JSONException e) {
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String msg) {
        return false;
    }
}
