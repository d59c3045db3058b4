/*
 * Starts the screens behind the content tabs with the Intent extras their callers use, and checks
 * what each loads or opens under Robolectric with M9iApp as the application. Web screens are
 * judged by the last URL their WebView shadow recorded, read through loaded; navigation is judged
 * by the next Intent the activity's shadow saw started. Tests that need the network start
 * BackendServer or TvBoxServer, and tearDown stops both and disconnects the CommandBus after every
 * test, whether or not it used them.
 */
package com.braderio.m9ikandian.component.activity;

import static com.braderio.m9ikandian.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.manager.DeviceManager;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.protocol.message.AppLaunchCommand;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.activity.universal.LockScreenActivity;
import com.braderio.m9ikandian.component.activity.universal.UpnpActivity;
import com.braderio.m9ikandian.component.dialog.LoginOutDialog;
import com.braderio.m9ikandian.entity.DevInfo;
import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandian.network.TcpManager;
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

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;
import standin.tvbox.TvBoxServer;

/** The screens added for the content tabs, each started as its real starter starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class)
public class AddedScreensTest {

    @After
    public void tearDown() {
        BackendServer.stop();
        CommandBus.getInstance().disconnect();
        TvBoxServer.stop();
    }

    /**
     * Reads the WebView with the given id through its shadow; the result is null until that view
     * has been asked to load something.
     */
    private static String loaded(android.app.Activity activity, int webId) {
        return shadowOf((WebView) activity.findViewById(webId)).getLastLoadedUrl();
    }

    /** The shared page base (feedback, push, replay, login, help) loads its starter's URL and closes on the page's back call. */
    @Test
    public void pageScreenLoadsItsStartersUrlAndClosesOnNavGoBack() {
        // extra_url is the extra this page base reads; the query part must reach the WebView
        // unchanged.
        String url = "http://127.0.0.1/jitvui/page/feedback.html?a=1";
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, new Intent().putExtra("extra_url", url)).create().get();
        WebView web = (WebView) activity.findViewById(R.id.web_page_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ((JitvAppClass) shadowOf(web).getJavascriptInterface("JitvAppClass")).navGoBack("");
        // Idled so any finish the bridge posts to the main thread runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sectionShowsTheHiddenHomeTabPageUnderItsName() throws Exception {
        String host = StandIns.backend();
        // Parsed from JSON through JsonUtils so the tab entity is filled the way the app fills it;
        // its url points at the backend host returned above.
        HomeTabInfo tab = JsonUtils.fromJson("{\"id\":\"5\",\"name\":\"综艺\",\"url\":\"" + host + "/jitvui/index2.html?id=5\",\"resourceId\":\"3\"}", HomeTabInfo.class);
        final SectionActivity activity = Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("extra_tab_info", tab)).setup().get();
        assertEquals("综艺", ((TextView) activity.findViewById(R.id.tv_title_title_bar)).getText().toString());
        // The tab page loads after setup returns, so the test waits until the shadow records a
        // URL.
        await("tab page loaded", new Callable<Boolean>() {
            public Boolean call() {
                return loaded(activity, R.id.web_home_tab_fr) != null;
            }
        });
        // startsWith rather than equals, so parameters the screen appends to the tab's URL do not
        // fail the check.
        assertTrue(loaded(activity, R.id.web_home_tab_fr).startsWith(host + "/jitvui/index2.html?id=5"));
    }

    @Test
    public void upnpShowsThePhoneCastingPagesSwitchedByItsTabs() {
        // The pager holds three pages, and the music tab selects index 2.
        UpnpActivity activity = Robolectric.buildActivity(UpnpActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.flt_upnp_content);
        assertEquals(3, pager.getAdapter().getCount());
        activity.findViewById(R.id.tv_upnp_music).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void myAppsShowsTheAppMarketPage() {
        MyAppsActivity activity = Robolectric.buildActivity(MyAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded(activity, R.id.web_com_web_ac).contains("/page/Coll/coll.html"));
    }

    @Test
    public void selectDevSearchWithoutABoxOffersHelpWhoseLastEntryOpensTheUseHelpPage() throws Exception {
        // Sets tvbox.host to loopback and empties the shared device list before the screen starts,
        // so the search begins with no known box.
        System.setProperty("tvbox.host", "127.0.0.1");
        AppSession.getDevList().clear();
        SelectDevActivity activity = Robolectric.buildActivity(SelectDevActivity.class).setup().get();
        activity.findViewById(R.id.tv_search_select_dev).performClick();
        // The popup opened by the search click, taken as the latest popup from the application's
        // shadow.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        await("help shown", new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the search has finished and the help entry exists in the popup's
                // content.
                return ControlSearchPopup.searchCompleted && popup.getContentView().findViewById(R.id.tv_net_more_dev_helper) != null;
            }
        });
        popup.getContentView().findViewById(R.id.tv_net_more_dev_helper).performClick();
        popup.dismiss();
        // The help entry starts DevHelperActivity; that Intent is then used to build the screen
        // and check its page.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevHelperActivity.class.getName(), help.getComponent().getClassName());
        DevHelperActivity page = Robolectric.buildActivity(DevHelperActivity.class, help).create().get();
        assertTrue(loaded(page, R.id.web_page_web).contains("/page/deviceConnectionUseHelp/useHelp.html"));
    }

    @Test
    public void selectDevEnterOpensTheMainScreenWithTheGuidesTabs() {
        // An empty title and deleteTitle list is enough, since only the string being passed on
        // unchanged is checked.
        String tabs = "{\"title\":[],\"deleteTitle\":[]}";
        SelectDevActivity activity = Robolectric.buildActivity(SelectDevActivity.class, new Intent().putExtra("extra_tabinfos", tabs)).setup().get();
        activity.findViewById(R.id.tv_enter_select_dev).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen receives the tabs under the same extra name.
        assertEquals(tabs, main.getStringExtra("extra_tabinfos"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedOutDialogClosesTheSignatureScreenOnTop() {
        EditSignActivity activity = Robolectric.buildActivity(EditSignActivity.class).setup().get();
        LoginOutDialog dialog = new LoginOutDialog.Builder(activity).build();
        dialog.show();
        // The OK button closes the dialog and finishes the activity it was built with.
        dialog.findViewById(R.id.tv_ok_push_progress_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockScreenKeepsAnAppStartOnTheBoxFromOpeningTheRemote() throws Exception {
        StandIns.oneAppOnTheBuses();
        // Runs TvBoxServer on loopback with port 0, and the first port it returns becomes the
        // command port TcpManager dials.
        TcpManager.port = TvBoxServer.start(InetAddress.getByName("127.0.0.1"), 0, 0, 0, new File(TvBoxServer.DEFAULT_DATA))[0];
        // Cleared so the wait below sees the flag set by this connect.
        AppState.connected = false;
        final boolean[] started = new boolean[1];
        ControlEventListener recorder = new ControlEventListener() {
            public void onControlMessage(BaseCommand command) {
                // Uses |= so a later command cannot clear the flag once a command with ctrlType 26
                // has arrived.
                started[0] |= command.getCtrlType() == 26;
            }
        };
        CommandBus.getInstance().register(recorder);
        DeviceManager.getInstance().connect(new DevInfo("127.0.0.1", 100, "tv"));
        // Waits for both the connection and the first state sync before the lock screen starts.
        await("connected", new Callable<Boolean>() {
            public Boolean call() {
                return AppState.connected && AppState.stateReceived;
            }
        });
        // The lock screen is up before the launch is sent, so any screen it started in answer
        // would be recorded by its shadow.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        AppLaunchCommand launch = new AppLaunchCommand();
        launch.packageName = "com.example.weather";
        CommandBus.getInstance().send(launch);
        await("app started on the box", new Callable<Boolean>() {
            public Boolean call() {
                return started[0];
            }
        });
        CommandBus.getInstance().unregister(recorder);
        // No next started activity means the box's reply did not open another screen over the lock
        // screen.
        assertNull(shadowOf(lock).getNextStartedActivity());
    }
}
