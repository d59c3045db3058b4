/*
 * Pairs a package name with a version code for sending; toJson adds both to the given packet, and
 * parse always returns false without reading its input.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class AppVersionMessage extends BaseCommand {
    private String cachedName;

    public String packageName;
    public int versionCode;

    public AppVersionMessage(){
        super(36);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            packet.put("packageName", packageName);
            // versionCode is always written, as 0 if never set, while a null packageName leaves
            // its key out.
            packet.put("versionCode", versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String msg) {
        return false;
    }
}
