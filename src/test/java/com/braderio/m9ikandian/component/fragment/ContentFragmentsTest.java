package com.braderio.m9ikandian.component.fragment;

import static com.braderio.m9ikandian.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.util.AppConfig;
import com.braderio.m9ikandian.component.activity.AppDetailActivity;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.component.activity.MyAppsActivity;
import com.braderio.m9ikandian.component.activity.NextUrlActivity;
import com.braderio.m9ikandian.component.activity.UPNPTypeActivity;
import com.braderio.m9ikandian.entity.DevInfo;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandianyk.R;
import com.qihoo360.videosdk.ChannelConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/** The main screen's discover, search, my-TV and casting tabs, hosted in MainActivity as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class)
public class ContentFragmentsTest {

    private static ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        BackendServer.stop();
        PhoneInfo.mListMarketBoxId.clear();
        AppSession.currentDevice = new DevInfo();
    }

    /** The main screen as the device popup opens it (casting tab first), then the bottom tab tapped. */
    private static MainActivity openTab(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_CHANGE_PAGER_BOCAST, true);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        ((ViewGroup) main.findViewById(R.id.ll_tabs_main_ac)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment tab(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Waits until the My TV tab's first page has loaded a URL that starts with prefix, and returns it. */
    private static WebView awaitMyTvPage(final Fragment myTv, final String prefix) throws Exception {
        await("My TV page loaded from " + prefix, new Callable<Boolean>() {
            public Boolean call() {
                WebView web = (WebView) myTv.getView().findViewById(R.id.web_home_tab_fr);
                return web != null && loaded(web) != null && loaded(web).startsWith(prefix);
            }
        });
        return (WebView) myTv.getView().findViewById(R.id.web_home_tab_fr);
    }

    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void searchTabLoadsSearchPageAndRoutesDetailLinks() throws Exception {
        MainActivity main = openTab(2);
        WebView web = (WebView) tab(main, 2).getView().findViewById(R.id.web);
        assertTrue(loaded(web).contains("/page/search/search.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/VideoDetails.html?nextPage=1&videoId=1"));
        assertEquals(MovieDetailActivity.class.getName(), started(main));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/page/GameDetails.html?id=2");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NextUrlActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("show", true));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/page/search/result.html"));
    }

    @Test
    public void searchTabOfflineAnswersNoNetworkAndLoadsWhenNetworkReturns() throws Exception {
        setOnline(false);
        MainActivity main = openTab(2);
        WebView web = (WebView) tab(main, 2).getView().findViewById(R.id.web);
        assertNull(loaded(web));
        assertEquals("false", ((JitvAppClass) shadowOf(web).getJavascriptInterface("JitvAppClass")).hasNetwork(""));
        setOnline(true);
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded(web).contains("/page/search/search.html"));
    }

    @Test
    public void myTvTabsComeFromTheBackendAndRouteAppLinks() throws Exception {
        final String host = StandIns.backend();
        MainActivity main = openTab(3);
        final Fragment myTv = tab(main, 3);
        WebView web = awaitMyTvPage(myTv, "");
        assertTrue(loaded(web).startsWith(host + "/jitvui/page/mytv/apps.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host + "/jitvui/page/app/ApplicationDetail.html?id=1"));
        assertEquals(NextUrlActivity.class.getName(), started(main));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host + "/jitvui/page/mytv/more.html"));
        myTv.getView().findViewById(R.id.ll_apps_my_tv_fr).performClick();
        assertEquals(MyAppsActivity.class.getName(), started(main));
    }

    /** Online with the tab request failing, the retry view covers the screen. */
    @Test
    public void myTvTabsThatFailToLoadShowTheRetryView() throws Exception {
        MainActivity main = openTab(3);
        final ViewGroup myTv = (ViewGroup) tab(main, 3).getView();
        await("retry view", new Callable<Boolean>() {
            public Boolean call() {
                return myTv.getChildCount() > 1 && myTv.getChildAt(1).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** A reloaded tab list with other tabs (here from the backend on another port) shows the new tabs' pages. */
    @Test
    public void myTvReloadedTabsShowTheirOwnPages() throws Exception {
        StandIns.backend();
        MainActivity main = openTab(3);
        final Fragment myTv = tab(main, 3);
        awaitMyTvPage(myTv, "");
        String url = UrlConfig.MY_TV_TAB_URL;
        final String moved = "http://127.0.0.1:" + BackendServer.start(0);
        UrlConfig.MY_TV_TAB_URL = url.replace(System.getProperty("backend.host"), moved);
        try {
            AppSession.currentDevice = new DevInfo("127.0.0.1", 100, "tv");
            ((MyTvFragment) myTv).onBoxStateChanged(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            awaitMyTvPage(myTv, moved);
        } finally {
            UrlConfig.MY_TV_TAB_URL = url;
        }
    }

    @Test
    public void myTvOfflineShowsNoNetworkViewThatOpensWifiSettingsUntilOnline() throws Exception {
        setOnline(false);
        MainActivity main = openTab(3);
        View noNet = ((ViewGroup) tab(main, 3).getView()).getChildAt(1);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        noNet.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        setOnline(true);
        noNet.performClick();
        assertEquals(View.GONE, noNet.getVisibility());
    }

    @Test
    public void castingTabTurnsIntoTheAppMarketForAListedBoxAndBack() throws Exception {
        PhoneInfo.mListMarketBoxId.add(100);
        MainActivity main = openTab(MainActivity.TAB_COOL);
        Fragment cool = tab(main, MainActivity.TAB_COOL);
        TextView title = (TextView) cool.getView().findViewById(R.id.tv_title_title_bar);
        assertTrue(cool.getChildFragmentManager().findFragmentById(R.id.fl_content_cool_fr) instanceof FragmentUpnpPhone);
        AppSession.currentDevice = new DevInfo("127.0.0.1", 100, "tv");
        ActivityRegistry.getInstance().setState(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cool.getChildFragmentManager().findFragmentById(R.id.fl_content_cool_fr) instanceof AppMarketFragment);
        assertEquals("应用中心", title.getText().toString());
        ActivityRegistry.getInstance().setState(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cool.getChildFragmentManager().findFragmentById(R.id.fl_content_cool_fr) instanceof FragmentUpnpPhone);
        assertEquals("本地投屏", title.getText().toString());
    }

    @Test
    public void appMarketHandsThePageTheBoxAppListAndRoutesLinksAndCalls() throws Exception {
        PhoneInfo.mListMarketBoxId.add(100);
        AppSession.currentDevice = new DevInfo("127.0.0.1", 100, "tv");
        MainActivity main = openTab(MainActivity.TAB_COOL);
        Fragment market = tab(main, MainActivity.TAB_COOL).getChildFragmentManager().findFragmentById(R.id.fl_content_cool_fr);
        WebView web = (WebView) market.getView().findViewById(R.id.web_com_web_ac);
        assertTrue(loaded(web).contains("/page/Coll/coll.html"));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        String js = loaded(web).replace("\\u003a", ":").replace("\\u002f", "/");
        assertEquals("javascript: getMyApplicationUrl('http://127.0.0.1:" + AppConfig.tvPort + "/applist/apps')", js);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/page/app/ApplicationDetail.html?id=3"));
        assertEquals(AppDetailActivity.class.getName(), started(main));
        ((JitvAppClass) shadowOf(web).getJavascriptInterface("JitvAppClass")).videoScreen("");
        Intent upnp = shadowOf(main).getNextStartedActivity();
        assertEquals(UPNPTypeActivity.class.getName(), upnp.getComponent().getClassName());
        assertEquals(1, upnp.getIntExtra("extra_upnp_type", -1));
    }

    /** The channel answer that comes after the discover screen has gone is dropped. */
    @Test
    public void discoverTabLeftBeforeTheChannelAnswerDropsIt() throws Exception {
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        slow.setSoTimeout(5000);
        String url = UrlConfig.shortVideoUrl;
        UrlConfig.shortVideoUrl = "http://127.0.0.1:" + slow.getLocalPort() + "/channels";
        try {
            MainActivity main = openTab(1);
            Socket asked = slow.accept();
            main.getSupportFragmentManager().beginTransaction().remove(tab(main, 1)).commitNow();
            String body = "{\"result\":[{\"name\":\"搞笑\",\"id\":2}]}";
            asked.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                    + body.getBytes("UTF-8").length + "\r\nConnection: close\r\n\r\n" + body).getBytes("UTF-8"));
            asked.close();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            slow.close();
            UrlConfig.shortVideoUrl = url;
        }
    }

    /** Before the home tabs have loaded, the reserve / filter button does nothing. */
    @Test
    @Config(shadows = StandIns.RealSleepClock.class)
    public void homeReserveButtonBeforeTheTabsHaveLoadedDoesNothing() {
        MainActivity main = openTab(0);
        tab(main, 0).getView().findViewById(R.id.rl_reserve_re_home_fr).performClick();
        // nothing but the home's permission request
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    @Test
    public void discoverTabGivesThePortalTheBackendChannelsAndListsLiveStreams() throws Exception {
        StandIns.backend();
        ChannelConfig.channelListJson = null;
        final MainActivity main = openTab(1);
        await("channels applied", new Callable<Boolean>() {
            public Boolean call() {
                return ChannelConfig.channelListJson != null && ChannelConfig.channelListJson.contains("搞笑") && !ChannelConfig.channelListJson.contains("娱乐");
            }
        });
        assertEquals(3, new JSONObject(ChannelConfig.channelListJson).getJSONArray("channel_list").length());
        tab(main, 1).getView().findViewById(R.id.rl_btn_live).performClick();
        assertEquals(View.VISIBLE, tab(main, 1).getView().findViewById(R.id.tab_pager_two).getVisibility());
        await("live list filled", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) tab(main, 1).getView().findViewById(R.id.lv_live_list_fr);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
    }
}
