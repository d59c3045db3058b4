/*
 * Opens screens the way the app reaches them: a view click, a launch intent given to the splash, a
 * page bridge call, or a link offered to a WebView client. Each test then reads which activity the
 * application was asked to start. Tests that need the backend call StandIns.backend(), and
 * tearDown closes the built screen and stops BackendServer after every test. The splash tests
 * advance the main looper two seconds so its delayed start runs. The main-screen tests wait with
 * await until a WebView has loaded before they drive it.
 */
package com.braderio.m9ikandian.component.activity;

import static com.braderio.m9ikandian.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.component.dialog.LoginOutDialog;
import com.braderio.m9ikandian.component.fragment.MyTvTabFragment;
import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandianyk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendServer;

/** Screens reached from where the app points at them: a click, a page link, the page bridge or the launch intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class, shadows = StandIns.RealSleepClock.class)
public class ScreenJoinsTest {
    /**
     * Starts are recorded on the application's shadow, so next() and launch() see starts made by
     * any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every test stores the controller it builds here so that tearDown can close it.
     */
    private ActivityController<?> screen;

    @After
    public void tearDown() {
        // The null check covers a test that fails before it builds its screen.
        if (screen != null) screen.pause().stop().destroy();
        BackendServer.stop();
    }

    /**
     * Pops one recorded start, latest first, and returns its class name; if nothing was started,
     * getComponent is called on null and throws.
     */
    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void deepCleanOpensTheUninstallList() {
        // setup() runs create, start and resume, so the views exist and respond to performClick.
        screen = Robolectric.buildActivity(TvCleanCacheActivity.class).setup();
        ((TvCleanCacheActivity) screen.get()).findViewById(R.id.llt_tv_cache_deep).performClick();
        assertEquals(UninstallActivity.class.getName(), next());
    }

    @Test
    public void pictureCastingCameraEntryOpensTheCamera() {
        screen = Robolectric.buildActivity(UPNPTypeActivity.class).setup();
        ((UPNPTypeActivity) screen.get()).findViewById(R.id.tv_upnp_camera).performClick();
        assertEquals(CameraActivity.class.getName(), next());
    }

    /** The splash with permissions granted, 2 s on: the screens it opens, latest first. */
    private Intent launch(Intent intent) throws Exception {
        // The backend is started before the splash is built; the returned host is not needed here.
        StandIns.backend();
        // With these three granted, the splash is not held at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // setClass keeps the caller's action, data and extras and only points the intent at the
        // splash.
        screen = Robolectric.buildActivity(SplashActivity.class, intent.setClass(app, SplashActivity.class)).setup();
        // Advances the main looper's clock two seconds, so runnables the splash posted with a
        // delay up to then are run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Returns the latest start; a test can pop the earlier ones with next().
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheGuide() throws Exception {
        // With no guide state saved, the launch goes to the guide.
        assertEquals(GuideActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
        // The guide is the only screen started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deepLinkOpensMainWithTheDetail() throws Exception {
        // Guide state 1 lets the launch go past the guide to the main screen.
        GuideStateUtils.saveGuideState(app, 1);
        // The url parameter carries its own query; the whole value after "url=", including
        // "?videoId=1", is expected to reach the detail screen unchanged.
        Intent detail = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("jikandian://?url=http://127.0.0.1/page/detail/newVideoDetails.html?videoId=1")));
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/detail/newVideoDetails.html?videoId=1", detail.getStringExtra("url"));
        // Main was started before the detail, so it is popped second.
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void feedbackPushOpensTheMessage() throws Exception {
        GuideStateUtils.saveGuideState(app, 1);
        // The push type "feedback" picks the message screen, and "url" is handed through to it.
        Intent message = launch(new Intent().putExtra("extra_push_type", "feedback").putExtra("url", "http://127.0.0.1/reply.html"));
        assertEquals(PushMessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("http://127.0.0.1/reply.html", message.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void gotoTabOfAHiddenTabOpensItsSection() throws Exception {
        // The returned host is the base of both tab URLs, so the tab page loads from the running
        // backend.
        String host = StandIns.backend();
        // Tab id 1 is listed under "title" and tab id 5 under "deleteTitle"; the bridge call below
        // names id 5.
        String tabs = "{\"title\":[{\"id\":\"1\",\"name\":\"精选\",\"url\":\"" + host + "/jitvui/index2.html?id=1\",\"resourceId\":\"0\"}],"
                + "\"deleteTitle\":[{\"id\":\"5\",\"name\":\"综艺\",\"url\":\"" + host + "/jitvui/index2.html?id=5\",\"resourceId\":\"3\"}]}";
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("extra_tabinfos", tabs)).setup();
        final MainActivity main = (MainActivity) screen.get();
        // The tab page loads after setup returns, so the test waits until the WebView exists and
        // has a last loaded URL.
        await("tab page loaded", new Callable<Boolean>() {
            public Boolean call() {
                // The view can be absent while the tab fragment is still being attached, hence the
                // null check.
                WebView web = (WebView) main.findViewById(R.id.web_home_tab_fr);
                return web != null && shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        WebView web = (WebView) main.findViewById(R.id.web_home_tab_fr);
        // gotoTab naming BID 5, the tab listed under "deleteTitle", is expected to start a
        // SectionActivity.
        ContentScreensTest.bridge(web).gotoTab("{\"BID\":\"5\",\"MID\":\"5\",\"name\":\"综艺\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent section = shadowOf(app).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
        // The tab info arrives as a Serializable HomeTabInfo under "extra_tab_info", and its id is
        // "5".
        assertEquals("5", ((HomeTabInfo) section.getSerializableExtra("extra_tab_info")).getId());
    }

    /** The my-TV tab showing the backend's "my" page (myPageUrl), and the links that page lists. */
    private WebView myPage(List<String> links) throws Exception {
        // Builds main with EXTRA_CHANGE_PAGER_BOCAST set and clicks the tab button at index 3. It
        // waits for the my-TV fragment's WebView to load a URL containing "/page/my/my.html", then
        // fetches that URL and adds each href in document order to links.
        StandIns.backend();
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(MainActivity.EXTRA_CHANGE_PAGER_BOCAST, true)).setup();
        final MainActivity main = (MainActivity) screen.get();
        ((ViewGroup) main.findViewById(R.id.ll_tabs_main_ac)).getChildAt(3).performClick();
        // Lets the work queued by the click run before the search for the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the anonymous callable hand the found view back.
        final WebView[] web = new WebView[1];
        await("my page loaded", new Callable<Boolean>() {
            public Boolean call() {
                // The view is searched among the child fragments of the fragment tagged
                // "main_tab_3"; if that tag is not found, this line throws a NullPointerException.
                for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("main_tab_3").getChildFragmentManager().getFragments()) {
                    WebView w = f instanceof MyTvTabFragment && f.getView() != null ? (WebView) f.getView().findViewById(R.id.web_home_tab_fr) : null;
                    // Only a WebView whose last URL contains the my page path is kept.
                    if (w != null && shadowOf(w).getLastLoadedUrl() != null && shadowOf(w).getLastLoadedUrl().contains("/page/my/my.html")) web[0] = w;
                }
                return web[0] != null;
            }
        });
        // The page is fetched again over HTTP, because the shadow WebView records only the URL and
        // does not hold the HTML.
        InputStream in = new URL(shadowOf(web[0]).getLastLoadedUrl()).openStream();
        // The "\\A" delimiter makes next() return the whole stream as one string; the group
        // captures each double-quoted href value.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        while (href.find()) links.add(href.group(1).replace("&amp;", "&"));
        in.close();
        return web[0];
    }

    @Test
    public void myPageLinksOpenTheCollectReserveAndAboutScreens() throws Exception {
        List<String> links = new ArrayList<String>();
        WebView web = myPage(links);
        // The first four hrefs on the page, in order, are expected to open these four screens.
        String[] screens = {CollectActivity.class.getName(), NewCollectActivity.class.getName(), BespokeActivity.class.getName(), AboutActivity.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            // A true return means the client handled the link itself rather than letting the
            // WebView load it.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(i)));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getClassName());
            // Each screen receives the exact link it was opened for under "url".
            assertEquals(links.get(i), started.getStringExtra("url"));
        }
    }

    @Test
    public void myPageSignInShowsTheLoggedOutNoticeThenTheSignInPage() throws Exception {
        List<String> links = new ArrayList<String>();
        WebView web = myPage(links);
        // The fifth href (index 4) shows a LoginOutDialog instead of starting a screen at once.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(4)));
        LoginOutDialog dialog = (LoginOutDialog) ShadowDialog.getLatestDialog();
        // Clicking the dialog's OK button is what leads on to the sign-in screen.
        dialog.findViewById(R.id.tv_ok_push_progress_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), next());
    }
}
