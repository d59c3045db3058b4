package com.braderio.m9ikandian.component.receiver;

/**
 * Playback state shared by the remote screens: whether a play on the TV is being resumed. The
 * slide remote clears it when the TV reports nothing playing.
 */
public class PlayReceiver {
    public static boolean isResumed;
}
