package com.braderio.m9ikandian;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.dispatch.BoxStateListener;
import com.braderio.m9ikandian.common.dispatch.SuperRecvListener;
import com.braderio.m9ikandian.common.event.ActivityRegistry;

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
     * Leaves on the process-wide command bus and box registry only the two listeners one
     * application registers: every test's M9iApp adds its own, so with the box connected each
     * state sync would otherwise run once per earlier test, each asking the backend for the last
     * play and sending it to the box.
     */
    public static void oneAppOnTheBuses() throws Exception {
        for (Class<?> bus : new Class<?>[]{CommandBus.class, ActivityRegistry.class}) {
            java.lang.reflect.Field instance = bus.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        CommandBus.getInstance().register(new SuperRecvListener());
        ActivityRegistry.getInstance().register(new BoxStateListener());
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
