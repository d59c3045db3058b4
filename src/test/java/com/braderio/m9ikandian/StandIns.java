package com.braderio.m9ikandian;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import standin.backend.BackendServer;

/** Starts the backend stand-in where UrlConfig points: the port of an earlier backend.host, else a free one. */
public final class StandIns {
    private StandIns() {
    }

    public static String backend() throws java.io.IOException {
        String host = System.getProperty("backend.host");
        int port = BackendServer.start(host == null ? 0 : Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
        System.setProperty("backend.host", "http://127.0.0.1:" + port);
        return System.getProperty("backend.host");
    }

    /**
     * SystemClock.sleep that really sleeps: Robolectric's advances the clock at once, so the home
     * screen's hint-rotating thread (a 5 s sleep loop) would flood the main looper.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
