package com.braderio.m9ikandian.common.control.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * Command 42 both ways. Phone to TV: a key (command) with the control type it is sent under.
 * TV to phone: the control type the device uses (0 = keys through the box's own link).
 */
public class ControlMessage extends BaseCommand {
    private int command;
    private int controlType;

    public ControlMessage() {
        super(42);
    }

    public ControlMessage(int command, int controlType) {
        super(42);
        this.command = command;
        this.controlType = controlType;
    }

    public int getControlType() {
        return controlType;
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            packet.put("command", command);
            packet.put("controlType", controlType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            command = object.optInt("command");
            controlType = object.optInt("controlType");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
