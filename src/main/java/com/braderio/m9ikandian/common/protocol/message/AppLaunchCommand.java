/*
 * Outgoing command carrying the package and app name for the TV to start; parse does nothing and
 * returns false.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * Command 26 to the TV: start the app; the TV answers with an AppRunReturnMessage (26).
 */
public class AppLaunchCommand extends BaseCommand {
    public String packageName;
    public String appName;

    public AppLaunchCommand() {
        super(26);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            // JSONObject.put with a null value removes the key, so an unset packageName or appName
            // is simply absent from the packet.
            packet.put("packageName", packageName);
            packet.put("appName", appName);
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
