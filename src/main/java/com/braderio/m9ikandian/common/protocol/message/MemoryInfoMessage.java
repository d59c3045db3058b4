/*
 * Receives memory statistics: parse reads them from incoming JSON text into the public fields,
 * while toJson adds nothing and returns the caller's packet unchanged.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

public class MemoryInfoMessage extends BaseCommand {
    public String usedPercent;
    public long totalMemory;
    public long availMemory;
    public long usedMemory;
    public String appNames;
    public boolean showPercent;
    public MemoryInfoMessage(){
        super(30);
    }

    @Override
    public String toJson(JSONObject packet) {
        return packet.toString();
    }

    @Override
    public boolean parse(String msg) {
        try {
            // Malformed text throws here, before any assignment, so no field changes; the opt
            // calls after it do not throw and give 0, an empty string or false for missing keys.
            JSONObject packet = new JSONObject(msg);
            totalMemory = packet.optLong("totalMemory");
            availMemory = packet.optLong("availMemory");
            usedMemory = packet.optLong("usedMemory");
            usedPercent = packet.optString("usedPercent");
            appNames = packet.optString("appNames");
            showPercent = packet.optBoolean("showPrecent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns false whether or not parsing succeeded, so callers cannot tell success from the
        // return value.
        return false;
    }
}
