package com.braderio.m9ikandian.common.session;

/**
 * Keeps the TV's network state as the TV last reported it (command 50).
 */
public class NetworkMonitor {
    private static NetworkMonitor instance;
    private int tvNetState;

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public void onControlNet(int netState) {
        tvNetState = netState;
    }
}
