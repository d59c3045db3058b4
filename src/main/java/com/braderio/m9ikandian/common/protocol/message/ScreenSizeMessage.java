/*
 * Reports screen width, height, dpi and an order value; toJson writes all four ints into the
 * caller's packet, and parse always returns true without reading its input.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class ScreenSizeMessage  extends BaseCommand  {
    public int width;
    public int height;
    public int dpi;
    public int order;

    public ScreenSizeMessage() {
        super(53);
    }

    @Override
    public String toJson(JSONObject packet) {
        try {
            // Fields that were never set are written as 0.
            packet.put("width", width);
            packet.put("height", height);
            packet.put("dpi", dpi);
            packet.put("order", order);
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
