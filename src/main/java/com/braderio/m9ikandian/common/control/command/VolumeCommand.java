package com.braderio.m9ikandian.common.control.command;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * Command 401 to the TV: set the volume (curVolume) or step it (action 7 up, 8 down); the TV
 * answers with a VolumeResp (401).
 */
public class VolumeCommand extends BaseCommand {
    private int curVolume = -1;
    private int action;

    public VolumeCommand() {
        super(401);
    }

    public void setCurVolume(int curVolume) {
        this.curVolume = curVolume;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            packet.put("action", action);
            packet.put("curVolume", curVolume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String json) {
        return false;
    }
}
