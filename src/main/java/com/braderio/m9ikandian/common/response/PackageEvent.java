/*
 * Incoming notice naming the affected app; parse fills packageName and appName from the TV's JSON,
 * and the getters expose them.
 */
package com.braderio.m9ikandian.common.response;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * Command 27 from the TV: an app was uninstalled.
 */
public class PackageEvent extends BaseCommand {
    private String packageName;
    private String appName;

    public PackageEvent() {
        super(27);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            packet.put("packageName", packageName);
            packet.put("appName", appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optString gives empty strings for absent fields, so after a successful parse the
            // getters never return null; before parse they return null.
            packageName = object.optString("packageName");
            appName = object.optString("appName");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
