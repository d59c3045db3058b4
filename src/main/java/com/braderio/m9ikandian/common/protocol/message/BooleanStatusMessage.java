/*
 * Sends one boolean status under code 57; toJson adds it to the caller's packet, and parse ignores
 * its input.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class BooleanStatusMessage extends BaseCommand {
    public boolean status;

    public BooleanStatusMessage(){
        super(57);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            // Always present in the output, and false when the field was never set.
            packet.put("status", status);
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
