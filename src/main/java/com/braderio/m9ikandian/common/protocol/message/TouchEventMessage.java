/*
 * Describes a touch at screen coordinates with an action such as click, scroll or long click, and
 * writes every field into the caller's packet; parse returns true without reading its input.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class TouchEventMessage extends BaseCommand  {
    public static final int ACTION_CLICK = 0;
    public static final int ACTION_SCROLL = 1;
    public static final int ACTION_LONG_CLICK = 2;
    public int clickX;
    public int clickY;
    public int action;
    public String scrolls;
    public int keyCode;
    public int scrollType;

    public TouchEventMessage(){
        super(54);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            // All six keys are written whatever the action, so a click still carries keyCode and
            // scrollType, as 0 if unset; only a null scrolls is left out.
            packet.put("clickX", clickX);
            packet.put("clickY", clickY);
            packet.put("action", action);
            packet.put("scrolls", scrolls);
            packet.put("keyCode", keyCode);
            packet.put("scrollType", scrollType);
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
