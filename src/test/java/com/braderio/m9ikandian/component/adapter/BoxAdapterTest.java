package com.braderio.m9ikandian.component.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderio.m9ikandian.common.model.BaseBoxInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BoxAdapterTest {

    /** The grid has a header row, so the brand at adapter position n is list index n - 1. */
    @Test
    public void tapsReportListIndexAndFooterRescans() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<BaseBoxInfo> boxes = new ArrayList<>();
        boxes.add(new BaseBoxInfo(9, "A", 0));
        boxes.add(new BaseBoxInfo(100, "B", 0));
        final StringBuilder events = new StringBuilder();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new GridLayoutManager(activity, 3));
        BoxAdapter adapter = new BoxAdapter(activity, boxes, new BoxAdapter.BoxClickListener() {
            @Override
            public void onBoxSelected(int index) {
                events.append("box").append(index).append(' ');
            }

            @Override
            public void onRescanAll() {
                events.append("rescan");
            }
        });
        adapter.setRecyclerView(rv);
        rv.setAdapter(adapter);
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 1200);

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("box1 rescan", events.toString());
    }
}
