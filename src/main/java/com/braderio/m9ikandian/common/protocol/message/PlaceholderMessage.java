/*
 * An empty message under code 24: toJson returns the caller's packet unchanged, and parse ignores
 * its input and returns false.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class PlaceholderMessage extends BaseCommand {

    public PlaceholderMessage() {
        super(24);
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
