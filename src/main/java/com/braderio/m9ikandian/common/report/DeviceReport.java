package com.braderio.m9ikandian.common.report;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Facts about the phone, sent to the server and kept with the TV it is connected to. */
public class DeviceReport {

    final LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();

    /** The report as JSON, with the TV's address under "tvIp". */
    public String describe(String tvIp) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            json.put("tvIp", tvIp);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
