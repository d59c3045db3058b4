package com.braderio.m9ikandian.common.dispatch;

/**
 * States of the TV command channel.
 */
public class ConnectionStates {
    public enum ConnectionState {
        IDLE, CONNECTING, CONNECTED
    }
}
