/*
 * An acknowledgement message with no payload: the constructor passes 37 to BaseCommand, toJson
 * returns the caller's packet text unchanged, and parse ignores its input.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class AckMessage extends BaseCommand{


    public AckMessage(){
        super(37);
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
