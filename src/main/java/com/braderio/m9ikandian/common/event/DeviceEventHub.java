/*
 * Keeps one process-wide hub that queues each posted device event on the main looper. So post may
 * be called from any thread, while listeners always run on the main thread, in the order they were
 * added.
 */
package com.braderio.m9ikandian.common.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands device events to its listeners on the main thread.
 */
public class DeviceEventHub {
    public static final int EVENT_DEVICE_SELECTED = 1;

    private static DeviceEventHub instance;
    private final List<ConnectionStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DeviceEventHub getInstance() {
        if (instance == null) {
            instance = new DeviceEventHub();
        }
        return instance;
    }

    public void addListener(ConnectionStateListener listener) {
        // Adding the same listener again does nothing, so it is called once per event.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConnectionStateListener listener) {
        listeners.remove(listener);
    }

    public void post(final int eventType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the queued message runs, not when post was called. A
                // listener removed in between misses the event, and one added in between gets it.
                for (ConnectionStateListener listener : listeners) {
                    listener.onEventType(eventType);
                }
            }
        });
    }
}
