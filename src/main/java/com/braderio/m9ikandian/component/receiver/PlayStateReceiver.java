package com.braderio.m9ikandian.component.receiver;

/**
 * Play request state: set when the TV has answered a play request (type 13).
 */
public class PlayStateReceiver {
    public static volatile boolean playResponded;
}
