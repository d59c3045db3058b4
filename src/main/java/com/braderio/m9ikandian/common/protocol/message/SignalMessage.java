/*
 * An empty message under code 56; toJson returns the caller's packet unchanged, and parse returns
 * false.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class SignalMessage  extends BaseCommand{
    public SignalMessage(){
        super(56);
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
