package com.braderio.m9ikandian.common.base;

import android.content.Context;

/**
 * Runtime state of the app and of the TV it controls, shared by all screens.
 */
public class AppState {
    public static Context mContext;

    /** The TV link is up; lastConnected is the value the heartbeat saw last. */
    public static boolean connected;
    public static boolean lastConnected;
    /** The command channel's socket is open. */
    public static boolean socketConnected;
    /** A full state sync (command 100) arrived since the channel opened. */
    public static boolean stateReceived;

    /** From the state sync. */
    public static int tvVersion;
    public static String channelType;
    public static String channelNumber;

    public static boolean isPlaying;
    /** 1 = the TV's own player (appId "4"), 2 = another app, -1 = none. */
    public static int playerType = -1;
    public static boolean isLive;
    public static boolean hasPlayed;
    public static String playName;
    public static String url;
    public static String playUrl = "";
    public static String currentUrl;
    public static boolean isSingleSeries;
    /** 3 = own player, 0 = other. */
    public static int playMode;
    public static String pageType = "";

    public static boolean reScreenSupported;
    public static boolean reScreenIdle;
    public static boolean screenSwitchEnabled;
    public static boolean bannerPending;
    public static int screenWidth;
}
