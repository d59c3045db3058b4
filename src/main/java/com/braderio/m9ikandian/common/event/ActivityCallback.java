package com.braderio.m9ikandian.common.event;

/**
 * Receives the box state from ActivityRegistry: an Integer, 1 = connected, 3 = not connected
 * (failed, lost or cleared), other values = connecting.
 */
public interface ActivityCallback {
    void onBoxStateChanged(Object state);
}
