package com.braderio.m9ikandian.common.box;

import android.content.SharedPreferences;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.entity.DevInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Boxes connected before, kept in preferences ("device_cache") so they are listed before a search;
 * with none kept, the LAN search fills the list with the boxes it finds.
 */
public class DeviceCache implements AppSession.DevSearchListener {
    private static final String PREFS = "device_cache";
    private static final String KEY = "devices";

    private static DeviceCache instance;
    private final List<DevInfo> devices = new ArrayList<>();

    public static synchronized DeviceCache getInstance() {
        if (instance == null) {
            instance = new DeviceCache();
            instance.load();
        }
        return instance;
    }

    public int getCount() {
        return devices.size();
    }

    public List<DevInfo> getDevices() {
        return devices;
    }

    /** Reloads the list from preferences; when it is empty, starts the LAN search (AppSession) to fill it. */
    public void refresh() {
        load();
        if (devices.isEmpty()) {
            AppSession.getInstance(AppState.mContext).addListener(this);
            AppSession.getInstance(AppState.mContext).startSearch();
        }
    }

    /** Reloads the list from preferences. */
    private void load() {
        devices.clear();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                devices.add(new DevInfo(o.getString("ip"), o.getInt("boxId"), o.optString("boxName")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchChanged() {
        for (DevInfo dev : AppSession.getDevList()) {
            if (!devices.contains(dev)) {
                devices.add(dev);
            }
        }
    }

    @Override
    public void onSearchFinished(AppSession.DevSearchListener listener) {
        AppSession.getInstance(AppState.mContext).removeListener(this);
    }

    /** Puts the box first and saves the list. */
    public void add(DevInfo dev) {
        devices.remove(dev);
        devices.add(0, dev);
        JSONArray array = new JSONArray();
        try {
            for (DevInfo d : devices) {
                array.put(new JSONObject().put("ip", d.getIp()).put("boxId", d.getBoxId()).put("boxName", d.getBoxName()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(KEY, array.toString()).apply();
    }

    private SharedPreferences prefs() {
        return AppState.mContext.getSharedPreferences(PREFS, 0);
    }
}
