/*
 * Listeners live in a copy-on-write list, so a listener may register or unregister during a
 * dispatch without disturbing the loop in progress, which walks a snapshot.
 */
package com.braderio.m9ikandian.common.message;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app message bus: sendMessage hands the value to every registered listener on the main thread.
 */
public class MessageManager {
    private static MessageManager instance;
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void register(MessageListener listener) {
        // Duplicates are ignored, so a listener registered twice still gets each message once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregister(MessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(final int message) {
        // Posting makes delivery asynchronous even when the caller is on the main thread:
        // listeners run after the current call returns, and messages arrive in the order they were
        // sent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessage(message);
                }
            }
        });
    }
}
