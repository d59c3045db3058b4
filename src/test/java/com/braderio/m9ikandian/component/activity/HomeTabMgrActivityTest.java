package com.braderio.m9ikandian.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandian.entity.TabModel;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Tap a hidden tab back in, hide a shown one, drag one forward: finish hands both lists back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabMgrActivityTest {

    private static String ids(List<HomeTabInfo> tabs) {
        StringBuilder b = new StringBuilder();
        for (HomeTabInfo t : tabs) b.append(t.getId());
        return b.toString();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void movedAndReorderedTabsComeBackAsResult() {
        TabModel model = JsonUtils.fromJson("{\"title\":[{\"id\":\"1\",\"name\":\"精选\"},{\"id\":\"2\",\"name\":\"电视剧\"},"
                + "{\"id\":\"3\",\"name\":\"电影\"}],\"deleteTitle\":[{\"id\":\"5\",\"name\":\"综艺\"}]}", TabModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeTabMgrActivity.class)
                .putExtra(HomeTabMgrActivity.EXTRA_TAB_SHOW, new ArrayList<>(model.getList()))
                .putExtra(HomeTabMgrActivity.EXTRA_TAB_HIDE, new ArrayList<>(model.getListHide()));
        HomeTabMgrActivity activity = Robolectric.buildActivity(HomeTabMgrActivity.class, intent).setup().get();
        RecyclerView shown = (RecyclerView) activity.findViewById(R.id.rv_show_home_tab_ac);
        RecyclerView hidden = (RecyclerView) activity.findViewById(R.id.rv_hint_home_tab_ac);

        holder(hidden, 0).itemView.performClick();      // 综艺 back in, at the end
        holder(shown, 1).itemView.performClick();       // 电视剧 hidden
        activity.new TabDragCallback().onMove(shown, holder(shown, 2), holder(shown, 1)); // 综艺 before 电影
        activity.finish();

        ShadowActivity result = shadowOf(activity);
        assertEquals(HomeTabMgrActivity.REQUEST_TAB_CHANGE, result.getResultCode());
        assertEquals("153", ids((List<HomeTabInfo>) result.getResultIntent().getSerializableExtra(HomeTabMgrActivity.EXTRA_TAB_SHOW)));
        assertEquals("2", ids((List<HomeTabInfo>) result.getResultIntent().getSerializableExtra(HomeTabMgrActivity.EXTRA_TAB_HIDE)));
    }
}
