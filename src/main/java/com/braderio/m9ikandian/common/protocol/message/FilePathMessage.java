/*
 * Sends one file path under the key "path"; toJson adds it to the caller's packet.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class FilePathMessage extends BaseCommand{
    public String filePath;

    public FilePathMessage(){
        super(47);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            // A JSONException here is dropped without printing, and a null filePath leaves the key
            // out.
            packet.put("path", filePath);
        } catch (JSONException e) {
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String msg) {
        return false;
    }
}
