package com.braderio.m9ikandian.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service the splash screen starts (the push link). No push channel is part of this
 * project, so it is a plain stand-in that only runs while started; nothing binds to it.
 */
public class JIService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
