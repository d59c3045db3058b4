package com.braderio.m9ikandian.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.database.AppDatabaseManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Launch with permissions granted, the guide passed: the tabs from the backend are saved, then home and the remote open. */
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
    }
}
