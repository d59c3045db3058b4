package com.braderio.m9ikandian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.data.AppSession;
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

    /** Runs posted work until the condition holds, for about 5 s at most (HTTP and box threads run for real). */
    public static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.call());
    }

    /**
     * Taps, then waits for the system installer to be opened on a package of the update cache and
     * returns that file's content. FileProvider keeps the cache path of the first test that used it,
     * so that is cleared first.
     */
    public static String installedPackage(Runnable tap, String file) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        tap.run();
        android.content.Intent[] opened = new android.content.Intent[1];
        await("installer opened", () -> {
            for (android.content.Intent i; opened[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                opened[0] = "application/vnd.android.package-archive".equals(i.getType()) ? i : null;
            }
            return opened[0] != null;
        });
        org.junit.Assert.assertEquals(android.content.Intent.ACTION_VIEW, opened[0].getAction());
        org.junit.Assert.assertEquals("content://com.braderio.m9ikandianyk.update/update/" + file, String.valueOf(opened[0].getData()));
        return new String(java.nio.file.Files.readAllBytes(new java.io.File(app.getExternalCacheDir(), "update/" + file).toPath()), "UTF-8");
    }

    /**
     * Leaves on the process-wide command bus and box registry only the two listeners one
     * application registers: every test's M9iApp adds its own, so with the box connected each
     * state sync would otherwise run once per earlier test, each asking the backend for the last
     * play and sending it to the box. A box search an earlier test started loses its end with that
     * test's looper, so the search is marked done.
     */
    public static void oneAppOnTheBuses() throws Exception {
        java.lang.reflect.Field searching = AppSession.class.getDeclaredField("searching");
        searching.setAccessible(true);
        searching.set(null, false);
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
