package com.braderio.m9ikandian.component.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.WebViewPage;
import com.braderio.m9ikandianyk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.backend.BackendServer;

/** On the main screen the first home tab loads its page once its content arrives; its page's gotoTab moves the home pager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIns.RealSleepClock.class)
public class HomeTabFragmentTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        BackendServer.stop();
    }

    @Test
    public void tabLoadsItsUrlAndRelaysGotoTab() throws Exception {
        String host = StandIns.backend();
        String tabs = "{\"title\":[{\"id\":\"1\",\"name\":\"精选\",\"url\":\"" + host + "/jitvui/index2.html?id=1\",\"resourceId\":\"0\"},"
                + "{\"id\":\"3\",\"name\":\"电影\",\"url\":\"" + host + "/jitvui/index2.html?id=3\",\"resourceId\":\"1\"}],\"deleteTitle\":[]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_tabinfos", tabs);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        WebView web = null;
        for (int i = 0; i < 200 && (web == null || shadowOf(web).getLastLoadedUrl() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            web = (WebView) main.findViewById(R.id.web_home_tab_fr);
        }
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(host + "/jitvui/index2.html?id=1"));

        ((JitvAppClass) shadowOf(web).getJavascriptInterface("JitvAppClass")).gotoTab("{\"BID\":\"3\",\"MID\":\"3\",\"name\":\"电影\"}");
        shadowOf(Looper.getMainLooper()).idle();
        int current = ((WebViewPage) main.findViewById(R.id.vp_re_home_fragment)).getCurrentItem();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReFragmentHome) {
                java.lang.reflect.Field visible = ReFragmentHome.class.getDeclaredField("visibleTabs");
                visible.setAccessible(true);
                assertEquals("3", ((java.util.List<com.braderio.m9ikandian.entity.HomeTabInfo>) visible.get(f)).get(current).getId());
                return;
            }
        }
        throw new AssertionError("no home fragment");
    }
}
