package com.braderio.m9ikandian.reversescreen.callback;

/**
 * Called once per frame with its length, a status code and the frame bytes.
 */
public interface FrameCallback {
    void onFrame(int len, int status, byte[] bytes);
}
