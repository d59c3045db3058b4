/*
 * Process-wide singleton that drives one remote-screen session. startRemote records the remote and
 * local sizes, derives the draw scales and opens a SocketConnection, passing itself as both the
 * SocketConnection.SocketCallback and the FrameCallback. Socket events (connect, disconnect,
 * error, ping quality) are relayed to the registered ClientCallback, and received frames go to
 * dataListener. Either target may be null, in which case the event is dropped. The scale
 * calculation reads screenWidth and screenHeight, so setScreenSize must run before startRemote.
 */
package com.braderio.m9ikandian.reversescreen.config;

import android.util.Log;

import com.braderio.m9ikandian.reversescreen.callback.FrameCallback;
import com.braderio.m9ikandian.reversescreen.view.ReverseScreenDrawThread;

public class ReScreenClient implements SocketConnection.SocketCallback, FrameCallback {
    private static final String TAG = "ReScreenClient";
    //端口号
    public static int PORT = 43781;
    //回调接口
    public ClientCallback callback;
    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static ReScreenClient instance;
    //是否启用
    public boolean enabled = true;

    //远程屏幕宽高
    public int remoteWidth = 0;
    public int remoteHeight = 0;

    //socket连接
    private SocketConnection socket;
    public FrameCallback dataListener;

    //本地宽高
    public int localWidth = 0;
    public int localHeight = 0;

    public static ReScreenClient getInstance() {
        if (instance == null) {
            instance = new ReScreenClient();
        }
        return instance;
    }

    public void setCallback(ClientCallback callback) {
        this.callback = callback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDataListener(FrameCallback callback) {
        dataListener = callback;
    }

    /**
     * onRemoteStart is sent first, then the sizes are stored. baseScale is computed before
     * updateScale because updateScale reads it. The socket is opened last, so frames can only
     * arrive after the scales are set.
     */
    public void startRemote(String ip, int remoteWidth, int remoteHeight, int localWidth, int localHeight) {
        if (callback != null) {
            callback.onRemoteStart();
        }
        this.remoteWidth = remoteWidth;
        this.remoteHeight = remoteHeight;

        this.localWidth = localWidth;
        this.localHeight = localHeight;

        //计算基础缩放比
        ReverseScreenDrawThread.baseScale = calcScale(this.remoteWidth, this.remoteHeight);
        //更新缩放比
        updateScale(localWidth, localHeight);

        //启动socket连接
        connectSocket(ip, PORT);
    }

    public float getScale() {
        return scale;
    }

    /**
     * scale and scaleY stay 1.0 until startRemote runs updateScale.
     */
    public float scale = 1.0f;
    public float scaleY = 1.0f;

    public int screenWidth;
    public int screenHeight;

    /**
     * Any earlier connection is closed first, so only one SocketConnection is held. connect
     * returns at once and later reports connected or error from its own thread.
     */
    public void connectSocket(String host, int port) {
        if (socket != null) {
            socket.closeSocket();
        }
        socket = new SocketConnection();
        socket.setCallback(this);
        socket.connect(host, port, this);
    }

    @Override
    public void connected() {
        Log.d(TAG, "++++ Socket 已连接++++");
        if (callback != null) {
            callback.onConnected();
        }
    }

    @Override
    public void disconnect() {
        Log.d(TAG, "++++ reScren disconnect ++++");
        if (callback != null) {
            callback.disconnect();
        }
    }

    @Override
    public void error() {
        Log.d(TAG, "++++ reScren error ++++");
        if (callback != null) {
            callback.error();
        }
    }

    @Override
    public void onPingQuality(int level, int delay) {
        if (callback != null) {
            callback.onPingQuality(level, delay);
        }
    }

    /**
     * True only while a socket exists, has connected and has not been closed.
     */
    public boolean isRunning() {
        return socket != null && socket.isConnected();
    }

    /**
     * Closes the socket but keeps the SocketConnection object; onRemoteStop is sent even if no
     * socket was ever opened.
     */
    public void stopSocket() {
        if (socket != null) {
            socket.closeSocket();
        }
        if (callback != null) {
            callback.onRemoteStop();
        }
    }

    @Override
    public void onFrame(int type, int length, byte[] buffer) {
        if (dataListener != null) {
            dataListener.onFrame(type, length, buffer);
        }
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void showInputView(final int action) {
        Log.d(TAG, "++++ reScren showInputView ++++ And action = " + action);
        if (callback != null) {
            callback.onInputAction(action);
        }

    }

    public void hideInputView() {
        if (callback != null) {
            callback.hideInputView();
        }
    }

    //计算远程屏幕缩放比：每个方向取 max(屏幕, 远程) / min(屏幕, 远程)，结果取宽高中较小者
    private float calcScale(int remoteWidth, int remoteHeight) {
        float widthScale,heightScale;
        if (screenWidth > remoteWidth) {
            widthScale = screenWidth / (float) remoteWidth;
        } else {
            widthScale = remoteWidth / (float) screenWidth;
        }
        if (screenHeight > remoteHeight) {
            heightScale = screenHeight / (float) remoteHeight;
        } else {
            heightScale = remoteHeight / (float) screenHeight;
        }
        return widthScale > heightScale ? heightScale:widthScale;
    }

    //更新缩放比：每个方向取 显示的画面 / 电视屏幕（画面按 baseScale 绘制，画的是整个电视屏幕）
    private void updateScale(int localWidth, int localHeight) {
        // Example: baseScale 1.78, remote width 1920 and local width 1080 give scale ≈ 1.78 * 1920
        // / 1080 ≈ 3.16.
        scale = ReverseScreenDrawThread.baseScale * remoteWidth / localWidth;
        scaleY = ReverseScreenDrawThread.baseScale * remoteHeight / localHeight;
    }

    /**
     * Implemented by the screen that shows the session. connected, disconnect, error and
     * onPingQuality arrive from background threads.
     */
    public interface ClientCallback {
        void onRemoteStart();
        void onRemoteStop();
        void onConnected();//socket已连接
        void hideInputView();
        void onPingQuality(int level, int delay);
        void disconnect();//连接已断开
        void error();//socket发生错误提示
        void onInputAction(int action);
    }
}
