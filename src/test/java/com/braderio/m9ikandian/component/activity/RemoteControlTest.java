package com.braderio.m9ikandian.component.activity;

import static com.braderio.m9ikandian.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import standin.tvbox.TvBoxServer;

/** The remote, the TV tools and the device popup against the stand-in TV box on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private final List<BaseCommand> replies = new ArrayList<>();
    private final ControlEventListener recorder = new ControlEventListener() {
        @Override
        public void onControlMessage(BaseCommand command) {
            replies.add(command);
        }
    };

    @Before
    public void startBox() throws Exception {
        StandIns.oneAppOnTheBuses();
        TcpManager.port = TvBoxServer.start(InetAddress.getByName("127.0.0.1"), 0, 0, 0, new File(TvBoxServer.DEFAULT_DATA))[0];
        System.setProperty("tvbox.host", "127.0.0.1");
        AppState.mContext = RuntimeEnvironment.getApplication();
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

    private void connectBox() throws Exception {
        DeviceManager.getInstance().connect(new DevInfo("127.0.0.1", 100, "tv"));
        await("state sync", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return AppState.connected && AppState.stateReceived; }
        });
    }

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
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(AppSession.getDevList().indexOf(new DevInfo("127.0.0.1", 100, ""))).itemView.performClick();
        await("connected", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return AppState.connected; }
        });
        assertEquals("127.0.0.1", AppSession.currentDevice.getIp());
    }

    @Test
    public void volumeKeyReachesTheBox() throws Exception {
        connectBox();
        NewControlActivity activity = Robolectric.buildActivity(NewControlActivity.class).setup().get();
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
            public Boolean call() { for (BaseCommand c : replies) if (c.getCtrlType() == 26) return true; return false; }
        });
        final TvCleanCacheActivity activity = Robolectric.buildActivity(TvCleanCacheActivity.class).setup().get();
        await("percentage shown", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return ((TextView) activity.findViewById(R.id.tv_cache_precent)).getText().toString().matches("\\d+"); }
        });
    }

    @Test
    public void keyWithoutBoxOpensTheDevicePopup() throws Exception {
        NewControlActivity activity = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ControlSearchPopup);
    }

    @Test
    public void appGridTapLaunchesTheAppOnTheBox() throws Exception {
        connectBox();
        NewControlActivity activity = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        final AppListControlPop pop = new AppListControlPop();
        pop.show(activity.getSupportFragmentManager(), "apps");
        await("app grid filled", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return pop.isAdded() && page(pop) != null && page(pop).getAdapter().getItemCount() > 0; }
        });
        RecyclerView grid = page(pop);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        await("app launched", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { for (BaseCommand c : replies) if (c instanceof AppRunReturnMessage && ((AppRunReturnMessage) c).resultCode == 1) return true; return false; }
        });
    }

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
        final int before = list.getAdapter().getItemCount();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await("row removed", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return list.getAdapter().getItemCount() == before - 1; }
        });
        for (BaseCommand c : replies) if (c.getCtrlType() == 27) return;
        throw new AssertionError("no package event");
    }
}
