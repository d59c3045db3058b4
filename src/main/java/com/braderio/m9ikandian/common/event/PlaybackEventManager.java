package com.braderio.m9ikandian.common.event;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.manager.DeviceManager;

/**
 * Follows the phone's network while the remote is open (3 Wi-Fi, 4 mobile, 5 none): the box is
 * on the LAN, so back on Wi-Fi the selected box is connected again.
 */
public class PlaybackEventManager {
    public static final int NET_WIFI = 3;

    private static PlaybackEventManager instance;
    private int networkType;

    public static synchronized PlaybackEventManager getInstance() {
        if (instance == null) {
            instance = new PlaybackEventManager();
        }
        return instance;
    }

    public void onNetworkChanged(int type) {
        boolean regained = type == NET_WIFI && networkType != NET_WIFI;
        networkType = type;
        if (regained && AppSession.hasDevice() && !AppState.connected) {
            DeviceManager.getInstance().connect(AppSession.currentDevice);
        }
    }
}
