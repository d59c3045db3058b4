/*
 * Holds one installed app's package name and display name; toJson writes both into a caller's
 * packet, and parse does not read its input and always reports true.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * 应用信息
 */

public class AppEntry extends BaseCommand {
    public String packageName;
    public String appName;
    /**
     * Holds the packet text from the last toJson call that finished both puts, and stays null
     * until then.
     */
    private String serializedJson;


    public AppEntry(){
        super(19);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            packet.put("packageName", packageName);
            packet.put("appName", appName);
            serializedJson = packet.toString();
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
