package com.braderio.m9ikandian.entity;

import java.util.HashSet;
import java.util.Set;

/**
 * Facts about the TV's player apps. A "low" player starts playback without telling the user, so
 * the phone shows no "ready to play" toast for it. The checkout names no such player yet.
 */
public class MyAppInfo {

    private static final Set<String> lowPlayers = new HashSet<String>();

    public static boolean isLowPlayer(String appId) {
        return appId != null && lowPlayers.contains(appId);
    }
}
