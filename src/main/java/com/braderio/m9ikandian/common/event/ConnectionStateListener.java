package com.braderio.m9ikandian.common.event;

/**
 * Receives device events from DeviceEventHub (1 = a box was selected).
 */
public interface ConnectionStateListener {
    void onEventType(int eventType);
}
