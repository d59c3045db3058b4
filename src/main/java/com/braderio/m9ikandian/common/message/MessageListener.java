package com.braderio.m9ikandian.common.message;

/**
 * Receives in-app messages from MessageManager (an Integer), on the main thread.
 */
public interface MessageListener {
    void onMessage(Object message);
}
