/*
 * Keeps one process-wide notifier that posts each refresh type to the main looper. Every
 * registered listener then gets the type on the main thread, however many times the same listener
 * was registered.
 */
package com.braderio.m9ikandian.common.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the pages that show server data to reload it (type 1 = the watch history changed).
 */
public class RefreshNotifier {
    public interface RefreshListener {
        void onRefresh(int type);
    }

    private static RefreshNotifier instance;
    private final List<RefreshListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized RefreshNotifier getInstance() {
        if (instance == null) {
            instance = new RefreshNotifier();
        }
        return instance;
    }

    public void register(RefreshListener listener) {
        // Checking contains first keeps a listener from being called twice for one refresh.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregister(RefreshListener listener) {
        listeners.remove(listener);
    }

    public void notifyRefresh(final int type) {
        // Posting rather than calling directly lets data loaders on worker threads call
        // notifyRefresh. Pages then reload on the thread that may touch their views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The copy-on-write list lets a page unregister from inside onRefresh without
                // breaking this loop.
                for (RefreshListener listener : listeners) {
                    listener.onRefresh(type);
                }
            }
        });
    }
}
