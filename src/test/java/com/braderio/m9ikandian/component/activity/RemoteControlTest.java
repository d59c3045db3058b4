package com.braderio.m9ikandian.component.activity;

import static com.braderio.m9ikandian.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.manager.DeviceManager;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.protocol.message.AppLaunchCommand;
import com.braderio.m9ikandian.common.protocol.message.AppRunReturnMessage;
import com.braderio.m9ikandian.component.View.AppListControlPop;
import com.braderio.m9ikandian.component.fragment.AppListFragment;
import com.braderio.m9ikandian.common.response.VolumeResp;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.dialog.ComDialog;
import com.braderio.m9ikandian.entity.DevInfo;
import com.braderio.m9ikandian.network.TcpManager;
import com.braderio.m9ikandian.reversescreen.config.ReScreenClient;
import com.braderio.m9ikandian.reversescreen.view.ReverseScreenDrawThread;
import com.braderio.m9ikandian.reversescreen.view.ReverseScreenView;
import com.braderio.m9ikandianyk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.google.gson.JsonObject;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import standin.tvbox.TvBoxServer;

/** The remote, the TV tools and the device popup against the stand-in TV box on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    /**
     * Holds replies in the order they arrive; lastVolume and several awaits scan it, and JUnit
     * builds a new instance for each test, so every test starts with an empty list.
     */
    private final List<BaseCommand> replies = new ArrayList<>();
    /**
     * Registered in startBox and unregistered in stopBox, so it records only the replies of the
     * current test.
     */
    private final ControlEventListener recorder = new ControlEventListener() {
        @Override
        public void onControlMessage(BaseCommand command) {
            replies.add(command);
        }
    };

    @Before
    public void startBox() throws Exception {
        StandIns.oneAppOnTheBuses();
        // All three port arguments are 0; the ports actually in use come back in the array, and
        // the first goes to TcpManager and the third to ReScreenClient.
        int[] ports = TvBoxServer.start(InetAddress.getByName("127.0.0.1"), 0, 0, 0, new File(TvBoxServer.DEFAULT_DATA));
        TcpManager.port = ports[0];
        ReScreenClient.PORT = ports[2];
        System.setProperty("tvbox.host", "127.0.0.1");
        AppState.mContext = RuntimeEnvironment.getApplication();
        // Static state lives on between tests in the same process, so each test starts
        // disconnected, with a fresh current device.
        AppState.connected = false;
        AppSession.currentDevice = new DevInfo();
        CommandBus.getInstance().register(recorder);
    }

    @After
    public void stopBox() {
        CommandBus.getInstance().unregister(recorder);
        CommandBus.getInstance().disconnect();
        TvBoxServer.stop();
    }

    /**
     * Returns only once AppState reports both connected and stateReceived, so later steps see the
     * state the box synced.
     */
    private void connectBox() throws Exception {
        DeviceManager.getInstance().connect(new DevInfo("127.0.0.1", 100, "tv"));
        await("state sync", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return AppState.connected && AppState.stateReceived; }
        });
    }

    /**
     * Scans from the newest reply backwards, so it returns the latest VolumeResp, or null before
     * any has arrived.
     */
    private VolumeResp lastVolume() {
        for (int i = replies.size() - 1; i >= 0; i--) if (replies.get(i) instanceof VolumeResp) return (VolumeResp) replies.get(i);
        return null;
    }

    @Test
    public void popupFindsAndConnectsTheBox() throws Exception {
        NewControlActivity activity = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        ControlSearchPopup popup = new ControlSearchPopup(activity);
        popup.showAt(activity.getWindow().getDecorView(), 0, 0, true);
        final RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.rv_search_control_pop);
        await("box listed", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return AppSession.getDevList().contains(new DevInfo("127.0.0.1", 100, "")); }
        });
        // Forces a layout so the box's row has a view holder before the click; indexOf finds that
        // row's adapter position from the same DevInfo the await looked for.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(AppSession.getDevList().indexOf(new DevInfo("127.0.0.1", 100, ""))).itemView.performClick();
        await("connected", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return AppState.connected; }
        });
        // Connecting through the popup must also make the tapped box the session's current device.
        assertEquals("127.0.0.1", AppSession.currentDevice.getIp());
    }

    /** Closing the popup in the middle of a scan stops the scan's progress on its button. */
    @Test
    public void closingThePopupMidScanStopsTheScanProgress() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network, so the popup sees the phone on Wi-Fi when
        // the scan starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NewControlActivity activity = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        ControlSearchPopup popup = new ControlSearchPopup(activity);
        popup.showAt(activity.getWindow().getDecorView(), 0, 0, true);
        TextView scan = (TextView) popup.getContentView().findViewById(R.id.tv_search_search_control_pop);
        scan.performClick();
        // Right after the click, the button shows the scan's progress starting from 0%.
        assertEquals("0%", scan.getText().toString());
        popup.dismiss();
        // Sleeping in real time and then idling the main looper lets anything posted from other
        // threads after the dismiss run before the label is checked.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("扫描", scan.getText().toString());
    }

    @Test
    public void volumeKeyReachesTheBox() throws Exception {
        connectBox();
        NewControlActivity activity = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        // The key event goes straight to the activity's onKeyDown rather than through the window.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        await("volume reply", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return lastVolume() != null; }
        });
        assertEquals(7, lastVolume().getCurVolume());
    }

    @Test
    public void memoryReplyIsShown() throws Exception {
        connectBox();
        Robolectric.buildActivity(NewControlActivity.class).setup();
        AppLaunchCommand launch = new AppLaunchCommand();
        launch.packageName = "com.example.weather";
        CommandBus.getInstance().send(launch);
        await("app running", new java.util.concurrent.Callable<Boolean>() {
            // Waits for any reply of control type 26 after the launch before the memory screen is
            // opened.
            public Boolean call() { for (BaseCommand c : replies) if (c.getCtrlType() == 26) return true; return false; }
        });
        final TvCleanCacheActivity activity = Robolectric.buildActivity(TvCleanCacheActivity.class).setup().get();
        await("percentage shown", new java.util.concurrent.Callable<Boolean>() {
            // The figure counts as shown once the text view holds digits only.
            public Boolean call() { return ((TextView) activity.findViewById(R.id.tv_cache_precent)).getText().toString().matches("\\d+"); }
        });
    }

    @Test
    public void keyWithoutBoxOpensTheDevicePopup() throws Exception {
        // There is no connectBox here, so AppState.connected is still false from setup when the
        // key arrives.
        NewControlActivity activity = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        // With no box connected, the key must show a popup, and the last one shown in the app must
        // be a ControlSearchPopup.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ControlSearchPopup);
    }

    /** 待机 asks first; confirming sends the standby key (9) to the box. */
    @Test
    public void confirmedStandbyReachesTheBox() throws Exception {
        connectBox();
        ActivityController<NewControlActivity> remote = Robolectric.buildActivity(NewControlActivity.class).setup();
        remote.get().findViewById(R.id.iv_off_main_ctrl_fr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ComDialog dialog = null;
        // The confirm dialog sits among the child fragments of the activity's fragments, so each
        // top-level fragment's child manager is searched; if several match, the last ComDialog
        // found is used.
        for (android.support.v4.app.Fragment f : remote.get().getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof ComDialog) {
                    dialog = (ComDialog) child;
                }
            }
        }
        // Nothing is recorded under 42 before the confirm, so what the await finds below comes
        // from the confirm click alone.
        assertNull(TvBoxServer.taken(42));
        dialog.getDialog().findViewById(R.id.tv_positive_com_dialog).performClick();
        await("standby key on the box", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return TvBoxServer.taken(42) != null; }
        });
        // the box's state sync gives control type 1, so keys go out as command 42
        assertEquals(9, TvBoxServer.taken(42).get("command").getAsInt());
        remote.pause().stop().destroy();
    }

    @Test
    public void appGridTapLaunchesTheAppOnTheBox() throws Exception {
        connectBox();
        NewControlActivity activity = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        final AppListControlPop pop = new AppListControlPop();
        pop.show(activity.getSupportFragmentManager(), "apps");
        await("app grid filled", new java.util.concurrent.Callable<Boolean>() {
            // pop.isAdded is checked before its child fragments are read, and a null page keeps
            // the await polling.
            public Boolean call() { return pop.isAdded() && page(pop) != null && page(pop).getAdapter().getItemCount() > 0; }
        });
        RecyclerView grid = page(pop);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // The grid is laid out by hand so the first app's view holder exists to be clicked.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        await("app launched", new java.util.concurrent.Callable<Boolean>() {
            // The launch counts as done once any AppRunReturnMessage arrives with resultCode 1.
            public Boolean call() { for (BaseCommand c : replies) if (c instanceof AppRunReturnMessage && ((AppRunReturnMessage) c).resultCode == 1) return true; return false; }
        });
    }

    /**
     * Returns the grid of the first AppListFragment in the popup that already has a view, or null
     * while none has one.
     */
    private RecyclerView page(AppListControlPop pop) {
        for (android.support.v4.app.Fragment f : pop.getChildFragmentManager().getFragments())
            if (f instanceof AppListFragment && f.getView() != null) return (RecyclerView) f.getView().findViewById(R.id.rv_app_list_control_pop);
        return null;
    }

    @Test
    public void uninstallRemovesTheRow() throws Exception {
        connectBox();
        UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_uninstall_ac);
        await("apps listed", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return list.getAdapter().getItemCount() > 0; }
        });
        // The count is taken after the list has filled, so the await below looks for exactly one
        // row fewer.
        final int before = list.getAdapter().getItemCount();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await("row removed", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return list.getAdapter().getItemCount() == before - 1; }
        });
        // Passes as soon as any recorded reply has control type 27; if none has, the test fails
        // with the error below.
        for (BaseCommand c : replies) if (c.getCtrlType() == 27) return;
        throw new AssertionError("no package event");
    }

    @Test
    public void trashSizeFromTheBoxIsShown() throws Exception {
        connectBox();
        ActivityController<TvCleanCacheActivity> manager = Robolectric.buildActivity(TvCleanCacheActivity.class).setup();
        manager.get().findViewById(R.id.llt_tv_cache_trash_clean).performClick();
        // Clicking the trash entry must start TvCleanTrashActivity, and its intent is reused so
        // the trash screen gets the same extras.
        Intent next = shadowOf(manager.get()).getNextStartedActivity();
        assertEquals(TvCleanTrashActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TvCleanTrashActivity> trash = Robolectric.buildActivity(TvCleanTrashActivity.class, next).setup();
        final TextView shown = (TextView) trash.get().findViewById(R.id.tv_result_tv_clean_trash);
        // the system and app trash of tvbox-data.json, 41943040 + 73400320
        final String expected = trash.get().getString(R.string.text_tv_clean_trash_size, "115343360");
        // The whole formatted resource string is compared, so the text around the number must
        // match as well.
        await("trash size shown", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return shown.getText().toString().equals(expected); }
        });
        trash.pause().stop().destroy();
        manager.pause().stop().destroy();
    }

    /** The remote's switch shows once the box's state sync says it mirrors; it opens the mirroring screen, twice. */
    @Test
    public void secondMirroringVisitReachesFrames() throws Exception {
        // Starting with no mirroring support lets the first visit show that the switch stays
        // hidden until the box's state sync arrives.
        AppState.reScreenSupported = false;
        for (int visit = 1; visit <= 2; visit++) {
            ActivityController<NewControlActivity> remote = Robolectric.buildActivity(NewControlActivity.class).setup();
            final View mirrorSwitch = remote.get().findViewById(R.id.iv_switch_main_ctrl_fr);
            if (visit == 1) {
                assertEquals(View.GONE, mirrorSwitch.getVisibility());
                connectBox();
            }
            // On the second visit the box is still connected from the first, so the switch must
            // show without a new connect.
            await("switch shown", new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() { return mirrorSwitch.getVisibility() == View.VISIBLE; }
            });
            mirrorSwitch.performClick();
            Intent next = shadowOf(remote.get()).getNextStartedActivity();
            // The remote is torn down before the mirroring screen is built, so no remote is alive
            // while frames are awaited.
            remote.pause().stop().destroy();
            ActivityController<ReverseScreenActivity> mirroring = Robolectric.buildActivity(ReverseScreenActivity.class, next).setup();
            // Frames reaching this queue show that the mirroring stream came through on this
            // visit, the second as well as the first.
            final Queue<?> frames = frameQueue(mirroring.get());
            await("frames of visit " + visit, new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() { return !frames.isEmpty(); }
            });
            mirroring.pause().stop().destroy();
        }
    }

    /** The mirroring screen's add button lists the box's own apps to choose shortcuts from. */
    @Test
    public void mirroringAppChooserListsTheBoxApps() throws Exception {
        connectBox();
        ActivityController<ReverseScreenActivity> mirroring = Robolectric.buildActivity(ReverseScreenActivity.class).setup();
        RecyclerView shortcuts = (RecyclerView) mirroring.get().findViewById(R.id.rv_rescreen_apps);
        shortcuts.measure(0, 0);
        shortcuts.layout(0, 0, 480, 200);
        // The add button lives in the shortcut list's last item, so its holder is taken at
        // itemCount - 1.
        RecyclerView.ViewHolder add = shortcuts.findViewHolderForAdapterPosition(shortcuts.getAdapter().getItemCount() - 1);
        add.itemView.findViewById(R.id.iv_add_btn).performClick();
        final RecyclerView choices = (RecyclerView) mirroring.get().findViewById(R.id.rv_rescreen_select);
        // the two apps of tvbox-data.json
        await("box apps listed", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return choices.getAdapter().getItemCount() == 2; }
        });
        mirroring.pause().stop().destroy();
    }

    /** Phone 320x470 showing the box's 1920x1080 screen: a tap on the frame reaches that point of the box's screen. */
    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void tapOnTheFrameReachesTheSamePointOfTheBoxScreen() throws Exception {
        connectBox();
        ActivityController<ReverseScreenActivity> mirroring = Robolectric.buildActivity(ReverseScreenActivity.class).setup();
        final Queue<?> frames = frameQueue(mirroring.get());
        await("frames", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return !frames.isEmpty(); }
        });
        View frame = mirroring.get().findViewById(R.id.rsv_reverse_screen);
        // A down and an up 50 ms apart at the same point (120, 200) make a single tap on the
        // frame.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 120, 200, 0));
        await("tap on the box", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return TvBoxServer.taken(54) != null; }
        });
        // Reads what the box recorded under 54 once the tap has arrived there.
        JsonObject tap = TvBoxServer.taken(54);
        // 120 * 1920 / 320 is 720 and 200 * 1080 / 470 is 459 in integer division (459.57), so the
        // tolerance of 1 covers rounding on either side.
        assertEquals(120 * 1920 / 320, tap.get("clickX").getAsInt(), 1);
        assertEquals(200 * 1080 / 470, tap.get("clickY").getAsInt(), 1);
        mirroring.pause().stop().destroy();
    }

    /** The frame queue of a draw thread given to the screen's view, as its surface would start one. */
    private Queue<?> frameQueue(ReverseScreenActivity activity) throws Exception {
        ReverseScreenView view = (ReverseScreenView) activity.findViewById(R.id.rsv_reverse_screen);
        // A draw thread is set on the view by hand; 470 and 320 match the phone size in the tap
        // test's screen qualifier.
        view.drawThread = new ReverseScreenDrawThread(view.getHolder(), activity, 470, 320);
        // frameQueue is a private field, so it is read by reflection; the value returned is the
        // queue object itself, which fills as frames come in.
        java.lang.reflect.Field queue = ReverseScreenDrawThread.class.getDeclaredField("frameQueue");
        queue.setAccessible(true);
        return (Queue<?>) queue.get(view.drawThread);
    }
}
