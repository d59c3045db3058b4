/*
 * Maps a protocol type constant to a new Protocol instance, building a fresh object on each call.
 */
package com.braderio.m9ikandian.common.protocol;

public class ProtocolFactory {

    public static final int TYPE_HTTP = 0x01;
    public static final int TYPE_ADB = 0x02;

    /**
     * Any type other than TYPE_HTTP or TYPE_ADB returns null.
     */
    public static Protocol create(int type) {
        Protocol protocol = null;
        switch (type) {
            case TYPE_HTTP:
                protocol = new HttpProtocol(type);
                break;
            case TYPE_ADB:
                protocol = new AdbProtocol(type);
                break;
        }
        return protocol;
    }
}
