/*
 * Checks whether a box answers on TCP port 5555 and sends it commands over an ADB-style
 * connection. connect opens a SocketClient, sends one handshake packet once connected, and reports
 * the listener when either of two reply commands arrives. It then closes the socket. A
 * TimeoutThread closes the socket after 5 seconds if the app has not connected by then.
 * pushToDevice and sendCommand use a separate AdbConnection to AppSession.currentDevice's IP, and
 * sendCommand reopens it at most once per 5000 ms.
 */
package com.braderio.m9ikandian.common.protocol;

import android.os.SystemClock;

import com.test.AdbConnection;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.model.BaseBoxInfo;
import com.braderio.m9ikandian.network.socket.SocketClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AdbProtocol extends Protocol {

    /**
     * Used only for the reachability probe in connect; commands go through adbConnection instead.
     */
    private SocketClient socket;
    /**
     * Wall-clock time of the last reconnect attempt in sendCommand; it starts at 0, so the first
     * attempt is never throttled.
     */
    private long lastConnectTime;
    /**
     * The newest timeout thread; older threads compare themselves with this field and do nothing
     * once replaced.
     */
    private TimeoutThread timeoutThread;
    private AdbConnection adbConnection;

    public AdbProtocol(int type) {
        super(type);
    }

    @Override
    public void pushToDevice(final Object device) {
        M9iApp.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the app executor, and replaces any earlier adbConnection without closing
                // it.
                adbConnection = AdbConnection.open(M9iApp.getInstance());
                adbConnection.connect(AppSession.currentDevice.getIp());
            }
        });
    }

    @Override
    public void initialize() {

    }

    @Override
    public void connect(final BaseBoxInfo info, final String ip, final String extra) {
        socket = new SocketClient();
        socket.setListener(new SocketClient.Listener() {
            @Override
            public void connected() {
                // The first packet after the socket opens carries the features string; the
                // 5-second timeout starts only after it is queued.
                sendPacket(1314410051
                    , 16777216
                    , 262144
                    , "host::features=cmd,shell_v2.".getBytes());
                startTimeoutThread();
            }

            @Override
            public void onData(byte[] data) {
                // The header fields are little-endian, so the first three ints are the command and
                // its two arguments.
                ByteBuffer buffer = ByteBuffer.wrap(data)
                        .order(ByteOrder.LITTLE_ENDIAN);
                int cmd = buffer.getInt();
                int arg0 = buffer.getInt();
                int arg1 = buffer.getInt();
                // Either command value counts as a reply from the box, and 1314410051 is the same
                // value connected() sends; any other value is ignored and the socket stays open
                // until the timeout closes it.
                switch (cmd) {
                    case 1213486401:
                        if (listener != null) {
                            listener.onResult(getType(), info, ip, extra, AdbProtocol.this);
                        }
                        socket.close();
                        break;
                    case 1314410051:
                        if (listener != null) {
                            listener.onResult(getType(), info, ip, extra, AdbProtocol.this);
                        }
                        socket.close();
                        break;
                }
            }

            @Override
            public void disconnect() {

            }

            @Override
            public void error() {

            }
        });
        socket.connect(ip, 5555);
    }

    private void sendPacket(int cmd , int arg0 , int arg1 , byte[] data) {
        // With no socket or a closed one, the packet is dropped without notice.
        if (socket == null || !socket.isConnected()) return;
        // 24 字节的 ADB 消息头：命令、两个参数、数据长度、数据校验和、命令取反，后接数据
        int dataLen = data == null ? 0 : data.length;
        ByteBuffer buffer = ByteBuffer.allocate(24 + dataLen)
                .order(ByteOrder.LITTLE_ENDIAN);
        int dataChecksum = 0;
        if (data != null) for (byte b : data) {
            // The checksum is the sum of the bytes read as unsigned, so the data {0x41, 0xFF}
            // gives 65 + 255 = 320 rather than 65 - 1.
            dataChecksum += b >= 0 ? b : 256 + b;
        }
        // XOR with all ones is the bitwise complement, e.g. cmd 1 gives 0xFFFFFFFE.
        int magic = cmd ^ 0xFFFFFFFF;
        buffer.putInt(cmd);
        buffer.putInt(arg0);
        buffer.putInt(arg1);
        buffer.putInt(dataLen);
        buffer.putInt(dataChecksum);
        buffer.putInt(magic);
        if (data != null)
            buffer.put(data);
        socket.send(buffer.array());
    }
    private void startTimeoutThread() {
        if(timeoutThread != null) {
            // SystemClock.sleep does not stop on interrupt, so the old thread still wakes; its
            // check against timeoutThread is what makes it skip the close.
            timeoutThread.interrupt();
        }
        timeoutThread = new TimeoutThread();
        timeoutThread.start();
    }

    @Override
    public void sendCommand(int cmdCode) {
        if(adbConnection != null && adbConnection.isConnected()){
            adbConnection.sendCommand(cmdCode);
        }else{
            // With lastConnectTime 10000, a call at 14000 does nothing and a call at 15001
            // reconnects; in both cases this call's cmdCode is not sent.
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastConnectTime > 5000) {
                lastConnectTime = currentTimeMillis;
                adbConnection = AdbConnection.open(M9iApp.getInstance());
                adbConnection.connect(AppSession.currentDevice.getIp());
            }
        }
    }

    @Override
    public void disconnect() {
        // The reference is kept after close, so the next sendCommand sees isConnected() and
        // decides whether to reconnect.
        if (adbConnection != null) {
            adbConnection.close();
        }
    }

    private class TimeoutThread extends Thread {

        @Override
        public void run() {
            SystemClock.sleep(5000);
            // Closes the probe socket only if the app is still unconnected and no newer thread has
            // replaced this one.
            if (!AppState.connected && timeoutThread == this) {
                socket.close();
            }
        }
    }
}
