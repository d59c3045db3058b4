/*
 * Holds the TV's state sync as public fields that parse fills from one JSON text, so callers
 * should read them only after parse returns true. toJson adds no fields, so sending this object
 * yields the packet it is given, unchanged.
 */
package com.braderio.m9ikandian.common.control.command;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * Command 100 from the TV: the full state sync, sent in answer to a state request.
 * ctrlType here is the device's control type (wire key "controlType").
 */
public class VolumeStateCommand extends BaseCommand {
    public boolean playing;
    public String tvDeviceId;
    public int ctrlType;
    public int version;
    public String channelType;
    public String channelNumber;
    public boolean reScreenSupported;
    public boolean needReport;
    public int port;
    public String packageName;
    public int maxVolume;
    public int curVolume;

    public VolumeStateCommand() {
        super(100);
    }

    @Override
    public String toJson(JSONObject packet) {
        return packet.toString();
    }

    @Override
    public boolean parse(String json) {
        try {
            // Text that is not a JSON object throws here, so parse returns false and every field
            // keeps the value it had before the call.
            JSONObject object = new JSONObject(json);
            // The opt getters never throw on an absent key; they give false, 0 or an empty string
            // instead. A partial reply therefore still returns true: {"version":3} gives version
            // 3, port 0 and packageName "".
            playing = object.optBoolean("playing");
            tvDeviceId = object.optString("tvDeviceId");
            // The field is named ctrlType but is read from the wire key "controlType".
            ctrlType = object.optInt("controlType");
            version = object.optInt("version");
            channelType = object.optString("channelType");
            channelNumber = object.optString("channelNumber");
            reScreenSupported = object.optBoolean("reScreenSupported");
            needReport = object.optBoolean("needReport");
            port = object.optInt("port");
            packageName = object.optString("packageName");
            maxVolume = object.optInt("maxVolume");
            curVolume = object.optInt("curVolume");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
