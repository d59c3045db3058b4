package com.braderio.m9ikandian.component.View;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

/**
 * Help panel of the device popup when no box is found. Section 0 lists the checks (same Wi-Fi,
 * router isolation, the help page); section 1 the next steps (the two tips again, or go to the
 * home page). The type picks the heading: 0 nothing found, 1 after the same-Wi-Fi tip, 2 after
 * the isolation tip. A tap reports the item (subPosition) and its section (position).
 */
public class DevHelperView extends LinearLayout {

    public interface DevHelperClickListener {
        void onClick(View v, int subPosition, int position);
    }

    private static final int[][] ITEM_IDS = {
            {R.id.tv_check_wifi_dev_helper, R.id.tv_check_isolation_dev_helper, R.id.tv_check_help_dev_helper},
            {R.id.tv_next_wifi_dev_helper, R.id.tv_next_isolation_dev_helper, R.id.tv_next_home_dev_helper}};
    private static final int[] TITLES = {R.string.dev_helper_title_none, R.string.dev_helper_title_wifi,
            R.string.dev_helper_title_isolation};

    private final TextView titleText;
    private DevHelperClickListener listener;

    public DevHelperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_dev_helper, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleText = (TextView) findViewById(R.id.tv_title_dev_helper);
        for (int position = 0; position < ITEM_IDS.length; position++) {
            for (int sub = 0; sub < ITEM_IDS[position].length; sub++) {
                final int p = position;
                final int s = sub;
                findViewById(ITEM_IDS[position][sub]).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v, s, p);
                        }
                    }
                });
            }
        }
        setType(0);
    }

    public void setOnClickListener(DevHelperClickListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        titleText.setText(TITLES[type]);
    }
}
