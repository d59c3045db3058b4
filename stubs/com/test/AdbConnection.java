// Stand-in for the ADB key-sender library AdbConnection: no ADB link is made, so it stays not
// connected and sends nothing.
package com.test;

import android.content.Context;

public class AdbConnection {

    public static AdbConnection open(Context context) {
        return new AdbConnection();
    }

    public void connect(String ip) {
    }

    public boolean isConnected() {
        return false;
    }

    public void sendCommand(int keyCode) {
    }

    public void close() {
    }
}
