/*
 * Carries one integer action code, filled by parse and written back by toJson.
 */
package com.braderio.m9ikandian.common.protocol.message.command;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * Command 55 from the TV: an input action for the mirrored screen.
 */
public class ReScreenActionMessage extends BaseCommand {
    public int action;

    public ReScreenActionMessage() {
        super(55);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            packet.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String json) {
        try {
            // A missing action also yields 0, so it cannot be told apart from an explicit action
            // 0; false comes only from malformed JSON.
            action = new JSONObject(json).optInt("action");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
