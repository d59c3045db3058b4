/*
 * Wraps one TCP socket to the remote-screen peer. connect opens the socket on a new thread,
 * reports connected or error through SocketCallback and starts PingMonitor for the host. It then
 * starts a second thread in which BufferedPacketReader reads frames and passes them to the
 * FrameCallback given to connect. send writes on the caller's thread. closeSocket closes the
 * socket, which ends the reader's blocked read.
 */
package com.braderio.m9ikandian.reversescreen.config;

import android.util.Log;

import com.braderio.m9ikandian.reversescreen.callback.FrameCallback;
import com.braderio.m9ikandian.reversescreen.util.PingMonitor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection {
    public Socket socket;
    public BufferedPacketReader reader = null;
    public SocketCallback callback;
    private static final String TAG = "ReScreenSocket";

    /**
     * The FrameCallback parameter receives frames, while the callback field receives connection
     * events. setCallback must be called before connect, or neither connected() nor the ping
     * happens.
     */
    public void connect(final String host, final int port, final FrameCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On a reused instance, the previous socket is closed before the new one
                    // replaces it.
                    if(socket!=null && socket.isConnected()){
                        socket.close();
                    }
                    // new Socket blocks until it connects or throws; every failure, including an
                    // unknown host, goes to error().
                    socket = new Socket(host, port);
                    if (SocketConnection.this.callback != null) {
                        SocketConnection.this.callback.connected();
                        PingMonitor.getInstance().startPing(host, SocketConnection.this.callback);
                    }
                    Log.i("xyz", "connected...");
                    // The reader starts only after connected() has been delivered.
                    startReader(callback);
                } catch (Exception e) {
                    Log.e(TAG, "++++ connect exception : ",e);
                    if (SocketConnection.this.callback != null) SocketConnection.this.callback.error();
                }
            }
        }).start();
    }

    public void closeSocket(){
        try {
            // Closing from this thread makes the reader thread's blocked read throw, and
            // BufferedPacketReader then reports disconnect.
            if(socket!=null && socket.isConnected()){
                socket.close();
                Log.e(TAG, "++++ Socket 手动断开 +++++");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected(){
        // Socket.isConnected stays true after close, so isClosed must also be checked.
        return socket!=null && socket.isConnected() && !socket.isClosed();
    }

    public void setCallback(SocketCallback callback) {
        this.callback = callback;
    }

    /**
     * Blocking write on the calling thread; nothing is sent until connect has created the socket.
     */
    public void send(byte[] data) {
        try {
            if (socket != null) {
                OutputStream outputStream = socket.getOutputStream();
                if (outputStream != null) {
                    outputStream.write(data);
                    outputStream.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write means the box has gone.
            if (callback != null) callback.disconnect();
        }
    }

    private void startReader(final FrameCallback callback) {
        reader = new BufferedPacketReader();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback field is passed here, so disconnects seen by the reader go to the
                // same listener as connected().
                reader.receive(socket, SocketConnection.this.callback, callback);
            }
        }).start();
    }

    public interface SocketCallback {
        void onPingQuality(int level, int delay);
        void connected();

        void disconnect();
        void error();
    }
}
