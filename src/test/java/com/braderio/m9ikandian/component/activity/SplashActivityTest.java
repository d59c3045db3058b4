package com.braderio.m9ikandian.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.database.AppDatabaseManager;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.network.UrlConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.BackendServer;

/**
 * Launch with permissions granted, the guide passed: the tabs from the backend are saved, then home
 * and the remote open. A first launch, with the permissions granted at the request, registers the
 * device with its id.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void launchSavesTabsThenOpensHomeAndRemote() throws Exception {
        StandIns.backend();
        Application app = RuntimeEnvironment.getApplication();
        GuideStateUtils.saveGuideState(app, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 200 && AppDatabaseManager.getInstance(app).getHomeTabList().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppDatabaseManager.getInstance(app).getHomeTabList().get(0).getHometabData().contains("电视剧"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity pops the latest start first: the remote on top, then home under it.
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals(NewControlActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(HomeYkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the remote opening leaves the guide passed, so the next launch comes here again
        Robolectric.buildActivity(NewControlActivity.class, top).setup().pause().stop().destroy();
        assertEquals(1, GuideStateUtils.getGuideState(app));
    }

    /** Back within the 2 s leaves the splash for good: neither home nor the remote opens after it. */
    @Test
    public void backBeforeTheTwoSecondsOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        GuideStateUtils.saveGuideState(app, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A menu reply that is not the menu model (an HTML page, or JSON null) is skipped. */
    @Test
    public void aMenuReplyThatIsNotTheMenuIsSkipped() {
        ActivityController<SplashActivity> launch = Robolectric.buildActivity(SplashActivity.class).setup();
        launch.get().onResponse(UrlConfig.menuUrl.hashCode(), "<html><body>502 Bad Gateway</body></html>");
        launch.get().onResponse(UrlConfig.menuUrl.hashCode(), "null");
        assertEquals("null", GuideStateUtils.getMenuData(launch.get()));
        launch.pause().stop().destroy();
    }

    /** Whether the backend stand-in's in-memory set or map (by field name) holds the device id. */
    private static boolean backendHolds(String field, String deviceId) throws Exception {
        Field server = BackendServer.class.getDeclaredField("server");
        server.setAccessible(true);
        Object backend = server.get(null);
        Field state = BackendServer.class.getDeclaredField(field);
        state.setAccessible(true);
        synchronized (backend) {
            Object held = state.get(backend);
            return held instanceof Map ? ((Map<?, ?>) held).containsKey(deviceId) : ((Set<?>) held).contains(deviceId);
        }
    }

    @Test
    public void firstLaunchRegistersTheDeviceWithItsId() throws Exception {
        StandIns.backend();
        PhoneInfo.mDeviceId = null; // a new process: nothing has read the id yet
        ActivityController<SplashActivity> launch = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = launch.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        final String id = PhoneInfo.mDeviceId;
        assertTrue(id != null && !id.isEmpty());
        StandIns.await("device registered with its id", () -> backendHolds("devices", id));
        StandIns.await("channels added for the device", () -> backendHolds("collects", id));
        launch.pause().stop().destroy();
    }
}
