/*
 * Sends a seek position, held as a string, under the key "seek" in the caller's packet.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class SeekMessage extends BaseCommand {
    public String seekPosition;

    public SeekMessage(){
        super(49);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            // A JSONException is ignored without printing, and a null seekPosition leaves the key
            // out.
            packet.put("seek", seekPosition);
        } catch (JSONException e) {
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String msg) {
        return false;
    }
}
