/*
 * Drives the home screen into the tab manager, edits the tab lists through the manager's two
 * RecyclerViews and its drag callback, then returns the result to the home and checks what the
 * pager shows. The helpers lay out a list so its view holders exist, and copy the starting intent
 * through a Parcel so the manager works on its own lists. The BackendServer that StandIns.backend
 * starts is stopped after each test.
 */
package com.braderio.m9ikandian.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandian.uikit.WebViewPage;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.BackendServer;

/**
 * From the home's more-tabs button: tap a hidden tab back in, hide a shown one, drag one forward;
 * finish hands both lists back, and the home pages the new tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIns.RealSleepClock.class)
public class HomeTabMgrActivityTest {

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the next test can start its own backend.
        BackendServer.stop();
    }

    /**
     * Joins the tab names with single spaces, so each assert compares a whole ordered list as one
     * string.
     */
    private static String names(List<HomeTabInfo> tabs) {
        StringBuilder b = new StringBuilder();
        for (HomeTabInfo t : tabs) b.append(t.getName()).append(' ');
        return b.toString().trim();
    }

    /**
     * findViewHolderForAdapterPosition returns null until the list has been laid out, so this
     * idles pending adapter work and forces a 1080x1920 layout before the lookup; a position that
     * falls off screen can still give null.
     */
    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** The intent as the system hands it to another screen: a copy, not the starter's own lists. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading must start at the beginning of the parcel, so the position is rewound after the
        // write.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void movedAndReorderedTabsComeBackAsResultAndTheHomePagesThem() throws Exception {
        StandIns.backend();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        final WebViewPage pager = (WebViewPage) main.findViewById(R.id.vp_re_home_fragment);
        // Waits until the pager holds pages, so the tab list has loaded before the more-tabs
        // button is pressed.
        StandIns.await("home tab pages", () -> pager.getChildCount() > 0);
        main.findViewById(R.id.iv_more_tab_re_home_fragment).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The manager is built from the parceled copy, so its edits cannot reach the lists the
        // home still holds.
        ActivityController<HomeTabMgrActivity> manager = Robolectric.buildActivity(HomeTabMgrActivity.class, parceled(started.intent)).setup();
        HomeTabMgrActivity activity = manager.get();
        RecyclerView shown = (RecyclerView) activity.findViewById(R.id.rv_show_home_tab_ac);
        RecyclerView hidden = (RecyclerView) activity.findViewById(R.id.rv_hint_home_tab_ac);

        holder(hidden, 0).itemView.performClick();      // 综艺 back in, at the end
        holder(shown, 1).itemView.performClick();       // 电视剧 hidden
        // After the two clicks the shown list is 精选 电影 电视台 预约 综艺; calling onMove directly, without
        // a touch drag, moves position 4 to 3 and gives 精选 电影 电视台 综艺 预约.
        activity.new TabDragCallback().onMove(shown, holder(shown, 4), holder(shown, 3)); // 综艺 before 预约
        activity.finish();

        ShadowActivity result = shadowOf(activity);
        assertEquals(HomeTabMgrActivity.REQUEST_TAB_CHANGE, result.getResultCode());
        assertEquals("精选 电影 电视台 综艺 预约", names((List<HomeTabInfo>) result.getResultIntent().getSerializableExtra(HomeTabMgrActivity.EXTRA_TAB_SHOW)));
        assertEquals("电视剧", names((List<HomeTabInfo>) result.getResultIntent().getSerializableExtra(HomeTabMgrActivity.EXTRA_TAB_HIDE)));

        manager.pause().stop().destroy();
        // The result is delivered against the intent the home started with, the way the system
        // returns a result to the request that asked for it.
        shadowOf(main).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        // The tab pages' content replies arrive on the main looper meanwhile.
        for (int i = 0; i < 40; i++) {
            // Forty rounds of 50 ms give the replies about two seconds of real time, and idling
            // after each sleep runs what they posted.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("综艺", pager.getAdapter().getPageTitle(3));
        List<String> paged = new ArrayList<>();
        // Only child fragments whose view is attached to the pager count as paged; fragments the
        // manager still holds but that are not in the pager are skipped.
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("main_tab_0").getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().getParent() == pager) {
                paged.add(((HomeTabInfo) page.getArguments().getSerializable("extra_tab_info")).getName());
            }
        }
        assertEquals("[精选, 电影]", paged.toString()); // the first tab and its neighbour, 电视剧 gone
        home.pause().stop().destroy();
    }
}
