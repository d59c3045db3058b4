package com.braderio.m9ikandian.common.control.command;

import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * Command 22 to the TV: one-key speed-up (free memory); the TV answers with a MemoryInfoMessage (22).
 */
public class NetSpeedStartRequest extends BaseCommand {

    public NetSpeedStartRequest() {
        super(22);
    }

    @Override
    public String toJson(JSONObject packet) {
        return packet.toString();
    }

    @Override
    public boolean parse(String json) {
        return false;
    }
}
