package com.braderio.m9ikandian.component.activity;

import static com.braderio.m9ikandian.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.dispatch.SuperRecvListener;
import com.braderio.m9ikandian.common.manager.DeviceManager;
import com.braderio.m9ikandian.common.protocol.message.AppVersionMessage;
import com.braderio.m9ikandian.component.dialog.ComDialog;
import com.braderio.m9ikandian.component.dialog.DownloadTipDialog;
import com.braderio.m9ikandian.component.dialog.WillPlayDialog;
import com.braderio.m9ikandian.entity.DevInfo;
import com.braderio.m9ikandian.network.TcpManager;
import com.braderio.m9ikandianyk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;
import standin.tvbox.TvBoxServer;

/** Web pages that talk to the TV box: the backend and box stand-ins on 127.0.0.1, the box connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class)
public class TvPagesTest {

    @Before
    public void connectBox() throws Exception {
        // Runs before the box server is started and before the connection is made.
        StandIns.oneAppOnTheBuses();
        StandIns.backend();
        // The first value returned by start is stored in TcpManager.port before the connect call
        // below.
        TcpManager.port = TvBoxServer.start(InetAddress.getByName("127.0.0.1"), 0, 0, 0, new File(TvBoxServer.DEFAULT_DATA))[0];
        // The flags are reset here so that the wait below reflects only this connection.
        AppState.mContext = RuntimeEnvironment.getApplication();
        AppState.connected = false;
        AppState.stateReceived = false;
        AppSession.currentDevice = new DevInfo();
        // The wait that follows ends only once both connected and stateReceived are true.
        DeviceManager.getInstance().connect(new DevInfo("127.0.0.1", 100, "tv"));
        await("state sync", new Callable<Boolean>() {
            public Boolean call() { return AppState.connected && AppState.stateReceived; }
        });
    }

    @After
    public void stop() {
        // The bus is disconnected before the box server is stopped.
        CommandBus.getInstance().disconnect();
        TvBoxServer.stop();
        BackendServer.stop();
    }

    /**
     * Builds a condition for await that holds once the view's last loaded URL equals url exactly;
     * if anything is loaded after that URL, the condition no longer matches.
     */
    private static Callable<Boolean> lastLoaded(final WebView web, final String url) {
        return new Callable<Boolean>() {
            public Boolean call() { return url.equals(shadowOf(web).getLastLoadedUrl()); }
        };
    }

    /** On a detail page, an older TV's second download-start message, with the tip still up, shows no second tip. */
    @Test
    public void olderTvDownloadStartsShowOneTip() {
        ActivityController<MovieDetailActivity> page = detailPage();
        // tvVersion 0 puts the handling of the download-start message on the older-TV path.
        AppState.tvVersion = 0;
        SuperRecvListener listener = new SuperRecvListener();
        // The message is delivered twice, and the looper is idled after each, so the first tip is
        // already shown when the second arrives.
        for (int i = 0; i < 2; i++) {
            // The JSON is decoded by CommandBus and passed straight to a new listener rather than
            // sent over the connection.
            listener.onControlMessage(CommandBus.decode("{\"ctrlType\":15,\"status\":0,\"type\":1,\"appName\":\"示例播放器\"}"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        int tips = 0;
        // Counts DownloadTipDialog fragments in the detail page's fragment manager; exactly one
        // must be there.
        for (Object f : page.get().getSupportFragmentManager().getFragments()) if (f instanceof DownloadTipDialog) tips++;
        assertEquals(1, tips);
        page.pause().stop().destroy();
    }

    /** The backend's detail page of v101. */
    private static ActivityController<MovieDetailActivity> detailPage() {
        // The backend address comes from the backend.host system property; connectBox has already
        // started the backend.
        Intent intent = new Intent().putExtra("url", System.getProperty("backend.host") + "/jitvui/page/detail/newVideoDetails.html?videoId=v101");
        return Robolectric.buildActivity(MovieDetailActivity.class, intent).setup();
    }

    /**
     * The detail page's play call fetches the play list, which reaches the box; the box's play
     * reply names the player to the page.
     */
    @Test
    public void detailPagePlayListReachesTheBox() throws Exception {
        ActivityController<MovieDetailActivity> screen = detailPage();
        MovieDetailActivity activity = screen.get();
        WebView web = (WebView) activity.findViewById(R.id.web_re_play_detail_ac);
        // The reply comes back through the box after this call returns, hence the wait on the
        // loaded URL.
        ContentScreensTest.bridge(web).playList("videoId=v101");
        await("play reply", lastLoaded(web, "javascript: changeVideoSources('com.example.player')"));
        // playName must match the title string named in the play reply.
        assertEquals("山海之间", AppState.playName);
        // a second later the will-play notice shows; closing the screen takes it off the bus
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The will-play dialog is expected as the first fragment in the detail page's manager.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof WillPlayDialog);
        screen.pause().stop().destroy();
    }

    /** 现在升级 on the detail page's upgrade notice downloads the full app the backend names into the installer. */
    @Test
    public void upgradeNoticeDownloadsTheFullAppIntoTheInstaller() throws Exception {
        ActivityController<MovieDetailActivity> screen = detailPage();
        // commonBreak with an empty argument is the call that brings up the upgrade notice.
        ContentScreensTest.bridge(screen.get().findViewById(R.id.web_re_play_detail_ac)).commonBreak("");
        shadowOf(Looper.getMainLooper()).idle();
        final ComDialog notice = (ComDialog) screen.get().getSupportFragmentManager().getFragments().get(0);
        // installedPackage runs the click, and its result for "update-300.apk" must equal the
        // expected package text.
        assertEquals("stand-in package: full app 3.0", StandIns.installedPackage(new Runnable() {
            public void run() { notice.getView().findViewById(R.id.tv_positive_com_dialog).performClick(); }
        }, "update-300.apk"));
        screen.pause().stop().destroy();
    }

    /** The app page learns the install state of a TV app from the box's status reply. */
    @Test
    public void appDetailPageShowsTheBoxInstallState() throws Exception {
        // This screen takes its URL under "extra_url", while the detail page takes it under "url".
        Intent intent = new Intent().putExtra("extra_url", System.getProperty("backend.host") + "/jitvui/page/app/ApplicationDetail.html?packageName=com.example.weather");
        ActivityController<AppDetailActivity> screen = Robolectric.buildActivity(AppDetailActivity.class, intent).setup();
        WebView web = (WebView) screen.get().findViewById(R.id.web_com_web_ac);
        AppVersionMessage ask = new AppVersionMessage();
        ask.packageName = "com.example.weather";
        // The version question is sent by the test straight on the bus, and the page learns the
        // answer only through the box's reply.
        CommandBus.getInstance().send(ask);
        await("status reply", lastLoaded(web, "javascript: returnPackageName('com.example.weather',1)"));
        screen.pause().stop().destroy();
    }
}
