package com.braderio.m9ikandian.reversescreen.callback;

/**
 * Called once per frame with its type, its body length and the frame bytes.
 */
public interface FrameCallback {
    void onFrame(int type, int length, byte[] bytes);
}
