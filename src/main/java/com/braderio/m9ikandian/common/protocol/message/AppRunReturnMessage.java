/*
 * Incoming reply read from the TV's JSON text; toJson writes the same three fields back out.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * Command 26 from the TV: the result of starting an app (resultCode 1 = started).
 */
public class AppRunReturnMessage extends BaseCommand {
    public int resultCode;
    public String appName;
    public String packageName;

    public AppRunReturnMessage() {
        super(26);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            packet.put("resultCode", resultCode);
            packet.put("appName", appName);
            packet.put("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 for a missing or non-numeric resultCode, which is not the started
            // value 1; optString gives empty strings for missing names.
            resultCode = object.optInt("resultCode");
            appName = object.optString("appName");
            packageName = object.optString("packageName");
            // Returns true for any valid JSON object, even one that has none of the three fields.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
