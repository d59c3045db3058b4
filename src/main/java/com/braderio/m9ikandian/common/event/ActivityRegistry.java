/*
 * Keeps one process-wide box state and calls every registered callback right away, on the thread
 * that calls setState. A callback is stored at most once, and null is refused.
 */
package com.braderio.m9ikandian.common.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans the box state out to the registered ActivityCallbacks, on the caller's thread.
 */
public class ActivityRegistry {
    private static ActivityRegistry instance;
    private final List<ActivityCallback> callbacks = new CopyOnWriteArrayList<>();
    private int state;

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    public void register(ActivityCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregister(ActivityCallback callback) {
        callbacks.remove(callback);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // The field is written before the loop, so a callback that calls getState already sees the
        // new value. The copy-on-write list lets a callback unregister itself during the loop.
        this.state = state;
        for (ActivityCallback callback : callbacks) {
            callback.onBoxStateChanged(state);
        }
    }
}
