/*
 * Runs each content web screen under Robolectric from the Intent extras its callers use, and
 * checks three things: the URL its WebView loads, where its WebViewClient sends intercepted links
 * (which activity, and whether for a result), and how it answers calls on the JitvAppClass bridge.
 * Update checks go to the BackendServer, or to loopback port 1 for the failure case, and their
 * outcome is read from a DialogSeting fragment's text or from the latest dialog. The static
 * helpers bridge and offline are shared with CollectScreensTest.
 */
package com.braderio.m9ikandian.component.activity;

import static com.braderio.m9ikandian.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.component.dialog.DialogSeting;
import com.braderio.m9ikandian.component.dialog.UpdateDialog;
import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandianyk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import standin.backend.BackendServer;

/** The content web screens: what each loads from its starter's extras, where its links go, how it answers its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class)
public class ContentScreensTest {

    /**
     * Base of the page links fed to the screens' WebViewClients and bridges.
     */
    private static final String PAGES = "http://127.0.0.1/jitvui";
    /**
     * Both links carry resourceType and nextPage; FilterActivity opens MovieDetailActivity for the
     * first and PlayLiveDetailActivity for the second.
     */
    private static final String DETAIL_LINK = PAGES + "/page/detail/newVideoDetails.html?videoId=v102&resourceType=1&nextPage=1";
    private static final String LIVE_LINK = PAGES + "/page/tv/zhibotai.html?videoId=c201&resourceType=4&selectchannel=zhibotai&nextPage=1";

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void aboutCheckUpdateAsksTheServerAndSaysTheAppIsCurrent() throws Exception {
        String host = StandIns.backend();
        Context app = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 2 makes the backend's latest version no newer than
        // the app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent().putExtra("url", host + "/jitvui/page/about.html")).setup().get();
        // Called as the page would call it; the answer appears later in a DialogSeting fragment,
        // which dialogText reads.
        bridge(about.findViewById(R.id.web)).checkUpdate("");
        await("checked", () -> "已经是最新版本".equals(dialogText(about)));
        assertEquals("已经是最新版本", dialogText(about));
    }

    /** The backend's 1.1 is newer than the installed 1.0: About asks first, and 马上更新 downloads it into the installer. */
    @Test
    public void aboutNewerVersionShowsTheUpdateDialogWhoseUpdateNowOpensTheInstaller() throws Exception {
        // versionCode is left as installed, so the backend's version counts as newer and
        // UpdateDialog appears instead of the message.
        String host = StandIns.backend();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent().putExtra("url", host + "/jitvui/page/about.html")).setup().get();
        bridge(about.findViewById(R.id.web)).checkUpdate("");
        await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：1.1", ((TextView) update.findViewById(R.id.tv_versionname_update_dialog)).getText().toString());
        assertEquals("遥控按键响应更快\n投屏画面更清晰", ((TextView) update.findViewById(R.id.tv_info_update_dialog)).getText().toString());
        // The must-update notice is hidden for this version.
        assertEquals(View.GONE, update.findViewById(R.id.tv_must_update_dialog).getVisibility());
        // The right button is the update action; installedPackage performs the click, and what it
        // reports for update-2.apk must be the 1.1 update package.
        assertEquals("stand-in package: app update 1.1", StandIns.installedPackage(
                () -> update.findViewById(R.id.tv_right_update_dialog).performClick(), "update-2.apk"));
        // Choosing to update closes the dialog.
        assertFalse(update.isShowing());
    }

    @Test
    public void aboutCheckUpdateFailureSaysTryLater() throws Exception {
        // The URL is a static field shared by every test, so the original is put back in finally.
        String url = UrlConfig.latestVersionUrl;
        // Pointed at loopback port 1, where the request fails and the try-later message is
        // expected.
        UrlConfig.latestVersionUrl = "http://127.0.0.1:1/jitvui/version/channel/latestversion.action";
        try {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                    new Intent().putExtra("url", PAGES + "/page/about.html")).setup().get();
            bridge(about.findViewById(R.id.web)).checkUpdate("");
            await("check failed", () -> "检查更新失败,请稍后重试".equals(dialogText(about)));
            assertEquals("检查更新失败,请稍后重试", dialogText(about));
        } finally {
            UrlConfig.latestVersionUrl = url;
        }
    }

    @Test
    public void filterLoadsTheSiftingPageOfItsTab() {
        WebView web = filter().findViewById(R.id.web_com_web_ac);
        // The tab built in filter has resourceId 1, matching videoType=1 here, followed by a
        // deviceId.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(UrlConfig.siftingsUrl + "?videoType=1&deviceId="));
    }

    @Test
    public void filterRoutesDetailLiveAndChannelLinks() {
        FilterActivity filter = filter();
        WebView web = filter.findViewById(R.id.web_com_web_ac);
        // true means the screen handled the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DETAIL_LINK));
        assertEquals(MovieDetailActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LIVE_LINK));
        assertEquals(PlayLiveDetailActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        // The channel list opens NextUrlActivity for a result with request code 3.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "/page/tv/allchannel1.html"));
        ShadowActivity.IntentForResult channels = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(NextUrlActivity.class.getName(), channels.intent.getComponent().getClassName());
        assertEquals(3, channels.requestCode);
    }

    @Test
    public void filterToSearchPageOpensTheSearchPage() {
        FilterActivity filter = filter();
        // toSearchPage returns its argument to the page and starts SearchActivity with
        // UrlConfig.searchUrl as its url extra.
        assertEquals("p", bridge(filter.findViewById(R.id.web_com_web_ac)).toSearchPage("p"));
        Intent search = shadowOf(filter).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(UrlConfig.searchUrl, search.getStringExtra("url"));
    }

    @Test
    public void nextUrlLoadsItsUrlAndReturnsTheChosenColumn() {
        NextUrlActivity next = nextUrl();
        // A deviceId is appended as the first query parameter.
        assertTrue(shadowOf(next.getWebView()).getLastLoadedUrl(), shadowOf(next.getWebView()).getLastLoadedUrl().startsWith(PAGES + "/page/tv/allchannel1.html?deviceId="));
        // columsReturn sets RESULT_COLUMNS with the JSON under colums_data and finishes the
        // screen.
        bridge(next.getWebView()).columsReturn("{\"id\":\"4\"}");
        assertEquals(NextUrlActivity.RESULT_COLUMNS, shadowOf(next).getResultCode());
        assertEquals("{\"id\":\"4\"}", shadowOf(next).getResultIntent().getStringExtra("colums_data"));
        assertTrue(next.isFinishing());
    }

    @Test
    public void nextUrlOpensLiveDetailAndLoadsOtherLinksInPlace() {
        NextUrlActivity next = nextUrl();
        WebView web = next.getWebView();
        // Live links open PlayLiveDetailActivity with show false; other links return false so the
        // WebView loads them in place and no activity starts.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LIVE_LINK));
        Intent live = shadowOf(next).getNextStartedActivity();
        assertEquals(PlayLiveDetailActivity.class.getName(), live.getComponent().getClassName());
        assertFalse(live.getBooleanExtra("show", true));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "/page/information.html"));
        assertEquals(null, shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void nextUrlOfflineShowsTheNoNetworkViewThatOpensWifiSettings() {
        offline();
        NextUrlActivity next = Robolectric.buildActivity(NextUrlActivity.class,
                new Intent().putExtra("url", PAGES + "/page/tv/allchannel1.html")).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.network_no_access).getVisibility());
        // The press area of the no-network view opens the Wi-Fi settings screen.
        next.findViewById(R.id.rl_net_press).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(next).getNextStartedActivity().getAction());
    }

    @Test
    public void playLiveLoadsItsUrlAndHoldsTheBigPlayerOnceWhenStartedWithShowFalse() {
        PlayLiveDetailActivity live = Robolectric.buildActivity(PlayLiveDetailActivity.class, new Intent()
                .putExtra("url", LIVE_LINK).putExtra("show", false).putExtra("from", "homePlayDetailUrl")).create().get();
        WebView web = live.findViewById(R.id.web_re_play_detail_ac);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The live link already has a query, so the device parameters are appended with &;
        // deviceToken and userToken are empty here.
        assertTrue(loaded, loaded.startsWith(LIVE_LINK + "&deviceId=") && loaded.contains("&deviceType=Android&deviceToken=&userToken="));
        // Started with show false, the first appPlay answers false and the next true, so the big
        // player is held back only once.
        assertEquals("false", bridge(web).appPlay(""));
        assertEquals("true", bridge(web).appPlay(""));
    }

    @Test
    public void playLiveOpensTheReserveListForItsResult() {
        PlayLiveDetailActivity live = Robolectric.buildActivity(PlayLiveDetailActivity.class,
                new Intent().putExtra("url", LIVE_LINK)).create().get();
        WebView web = live.findViewById(R.id.web_re_play_detail_ac);
        // An order link goes to LiveReserveActivity for a result under REQUEST_LIVE_RESERVE.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "/page/myOrder/myOrder.html?a=1"));
        ShadowActivity.IntentForResult reserve = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(LiveReserveActivity.class.getName(), reserve.intent.getComponent().getClassName());
        assertEquals(PlayLiveDetailActivity.REQUEST_LIVE_RESERVE, reserve.requestCode);
    }

    @Test
    public void reserveLoadsTheOrderPageAndHandsIdsCancelledInMyReservationsToIt() {
        ReserveActivity reserve = Robolectric.buildActivity(ReserveActivity.class).create().get();
        WebView web = reserve.findViewById(R.id.web_com_web_ac);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The order page gets deviceId first and ends with an empty userToken.
        assertTrue(loaded, loaded.startsWith(UrlConfig.orderPageUrl + "?deviceId=") && loaded.endsWith("&userToken="));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "/page/order/suborder.html"));
        ShadowActivity.IntentForResult mine = shadowOf(reserve).getNextStartedActivityForResult();
        assertEquals(MyReserveActivity.class.getName(), mine.intent.getComponent().getClassName());
        // Result code 223 with ids 3 and 5; the screen joins them with a comma into one
        // toHotBespeak call.
        shadowOf(reserve).receiveResult(mine.intent, 223,
                new Intent().putStringArrayListExtra("extra_delete_ids", new ArrayList<>(Arrays.asList("3", "5"))));
        assertEquals("javascript:toHotBespeak('3,5')", shadowOf(web).getLastLoadedUrl());
    }

    private static FilterActivity filter() {
        // The resourceId 1 of this tab becomes the videoType of the sifting URL.
        HomeTabInfo tab = JsonUtils.fromJson("{\"id\":\"3\",\"name\":\"电影\",\"resourceId\":\"1\"}", HomeTabInfo.class);
        return Robolectric.buildActivity(FilterActivity.class, new Intent().putExtra("extra_type", tab)).create().get();
    }

    private static NextUrlActivity nextUrl() {
        return Robolectric.buildActivity(NextUrlActivity.class, new Intent()
                .putExtra("url", PAGES + "/page/tv/allchannel1.html").putExtra("show", true).putExtra("from", "homePlayDetailUrl")).create().get();
    }

    /**
     * The object the screen registered on its WebView under the name JitvAppClass.
     */
    static JitvAppClass bridge(View web) {
        return (JitvAppClass) shadowOf((WebView) web).getJavascriptInterface("JitvAppClass");
    }

    /**
     * With no active network the screens' network checks see the device as offline.
     */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static String dialogText(FragmentActivity activity) {
        // Finds the message fragment by type among the support fragments; returns null until one
        // with a view exists.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogSeting && f.getView() != null) {
                return ((TextView) f.getView().findViewById(R.id.tv_message_tip_dialog)).getText().toString();
            }
        }
        return null;
    }
}
