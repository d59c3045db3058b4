/*
 * An empty message under code 301: toJson returns the caller's packet text unchanged, and parse
 * returns false.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class ProbeMessage extends BaseCommand {

    public ProbeMessage() {
        super(301);
    }

    @Override
    public String toJson(JSONObject packet) {
        return packet.toString();
    }

    @Override
    public boolean parse(String msg) {
        return false;
    }
}
