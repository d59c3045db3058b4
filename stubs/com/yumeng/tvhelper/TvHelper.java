// Stand-in for the vendor TV-control SDK TvHelper: no TV of its kind is in reach, so every call
// fails with -1 (not connected) and the app takes its other channels.
package com.yumeng.tvhelper;

public class TvHelper {

    public static int connect(int boxId, String ip, String args) {
        return -1;
    }

    public static int sendInitData() {
        return -1;
    }

    public static int headtBeat() {
        return -1;
    }

    public static int sendKeyEvent(int key) {
        return -1;
    }

    public static int open9itvServer(int boxId, String packageName) {
        return -1;
    }

    public static int disconnect() {
        return -1;
    }
}
