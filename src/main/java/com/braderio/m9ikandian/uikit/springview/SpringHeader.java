/*
 * Shows one text for each pull state at the top edge; SpringView sets it through onStateChanged
 * while dragging, on release and after finishRefresh.
 */
package com.braderio.m9ikandian.uikit.springview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

/**
 * Pull-down header of a SpringView: a line of text telling the pull state.
 */
public class SpringHeader extends TextView implements SpringView.DragView {

    public SpringHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 16 dp of padding above and below, truncated to whole pixels, e.g. 48 px at density 3.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setTextColor(context.getResources().getColor(R.color.widget_text_light));
        setText(R.string.spring_pull_down);
    }

    @Override
    public void onStateChanged(int state) {
        if (state == SpringView.STATE_RELEASE) {
            setText(R.string.spring_release_refresh);
        } else if (state == SpringView.STATE_WORKING) {
            setText(R.string.spring_refreshing);
        } else {
            setText(R.string.spring_pull_down);
        }
    }
}
