/*
 * Carries an action code and a data string. Callers set the public fields, then toJson adds both
 * to the packet they pass in and returns its text.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class AppActionMessage extends BaseCommand {
    public static final int ACTION_INSTALL = 0;
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int ACTION_DELETE = 3;

    /**
     * Meant to hold one of the ACTION_ constants, but toJson writes any int without checking it.
     */
    public int action;
    public String data;

    public AppActionMessage(){
        super(55);
    }

    @Override
    public String toJson(JSONObject packet) {
        // A JSONException is printed and swallowed, so the packet text is still returned with
        // whatever keys were already added.
        try {
            packet.put("action", action);
            packet.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String msg) {
        return true;
    }
}
