/*
 * Holds full details of one app (ids, version, size and two URLs), which toJson writes into a
 * caller-supplied packet; parse does not read its input and always returns false.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * App详细信息
 */

public class AppInfoMessage extends BaseCommand {
    public String appId;
    public String packageName;
    public String appName;
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public long appSize;
    public String panelUrl;

    private String cachedName;

    public AppInfoMessage(){
        super(23);
    }

    /**
     * Lets the same fields be sent under a code other than the default 23.
     */
    public AppInfoMessage(int type) { super(type);}

    @Override
    public String toJson(JSONObject packet) {
        // org.json removes a key when put is given a null value, so null string fields are left
        // out of the packet; the int and long fields are always written, as 0 when unset.
        try {
            packet.put("appId", appId);
            packet.put("packageName", packageName);
            packet.put("appName", appName);
            packet.put("versionCode", versionCode);
            packet.put("versionName", versionName);
            packet.put("appSize", appSize);
            packet.put("downloadUrl", downloadUrl);
            packet.put("panelUrl", panelUrl);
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
