/*
 * Reads system, app and total junk sizes from JSON, each kept as the string it arrives as.
 */
package com.braderio.m9ikandian.common.response;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 垃圾大小的消息体
 */

public class TrashSizeResp extends BaseCommand{
   public String systemTrash;
   public String appTrash;
   public String totalSize;

    @Override
    public String toJson(JSONObject data) {
        return null;
    }

    @Override
    public boolean parse(String data) {
        try {
            JSONObject object = new JSONObject(data);
            systemTrash = object.optString("systemTrash");
            appTrash = object.optString("appTrash");
            // The key is capitalised "TotalSize", unlike the other two. A missing key gives "",
            // and the method returns false in every case.
            totalSize = object.optString("TotalSize");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
