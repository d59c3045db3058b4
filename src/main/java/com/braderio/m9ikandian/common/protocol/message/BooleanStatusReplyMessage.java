/*
 * Carries the same single status flag as BooleanStatusMessage, but under code 58; serialization is
 * identical, and parse returns false without reading its input.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class BooleanStatusReplyMessage extends BaseCommand {
    public boolean status;

    public BooleanStatusReplyMessage(){
        super(58);
    }


    @Override
    public String toJson(JSONObject packet) {
        try {
            // Written as false if the field was never set.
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
