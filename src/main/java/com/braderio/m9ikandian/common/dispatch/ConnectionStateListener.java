package com.braderio.m9ikandian.common.dispatch;

/**
 * Receives the TV command channel's state changes, on the main thread.
 */
public interface ConnectionStateListener {
    void onStateChanged(ConnectionStates.ConnectionState state);
}
