/*
 * Serializes a list of AppEntry objects as a JSON array under "datas" in the caller's packet;
 * setList replaces the list beforehand, and parse returns false without reading its input.
 */
package com.braderio.m9ikandian.common.protocol.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * 已安装的App列表
 */

public class InstalledAppListMessage extends BaseCommand {
    private List<AppEntry> appList = new ArrayList<>();

    public InstalledAppListMessage(){
        super(41);
    }

    /**
     * Stores the reference as given; passing null makes the loop in toJson throw
     * NullPointerException.
     */
    public void setList(List<AppEntry> appList){
        this.appList = appList;
    }

    @Override
    public String toJson(JSONObject packet) {

        JSONArray array = new JSONArray();
        for(AppEntry entry : appList){
            // Each entry is written field by field here, not through AppEntry.toJson, so only
            // packageName and appName appear; an empty list gives an empty array.
            JSONObject object = new JSONObject();
            try {
                object.put("packageName", entry.packageName);
                object.put("appName", entry.appName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            array.put(object);
        }
        try {
            packet.put("datas", array);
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
