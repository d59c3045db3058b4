package com.braderio.m9ikandian.component.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

/**
 * Help panel of the device popup for when no box is found. Its title follows the help type
 * (0 nothing found, 1 and 2 the two other ways to connect); a tap on an entry reports the entry
 * (0..2) and its section (0 the network checks, 1 the other ways) to the listener.
 */
public class DevHelperView extends LinearLayout {

    private static final int[][] ITEM_IDS = {
            {R.id.tv_net_one_dev_helper, R.id.tv_net_two_dev_helper, R.id.tv_net_more_dev_helper},
            {R.id.tv_way_one_dev_helper, R.id.tv_way_two_dev_helper, R.id.tv_way_home_dev_helper}};

    private final TextView titleText;
    private DevHelperClickListener listener;

    public DevHelperView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_dev_helper, this, true);
        // fills the device list area, over the Wi-Fi tip that may be shown there
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleText = findViewById(R.id.tv_title_dev_helper);
        for (int position = 0; position < ITEM_IDS.length; position++) {
            for (int sub = 0; sub < ITEM_IDS[position].length; sub++) {
                final int section = position;
                final int entry = sub;
                findViewById(ITEM_IDS[position][sub]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v, entry, section);
                        }
                    }
                });
            }
        }
    }

    public void setOnClickListener(DevHelperClickListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        titleText.setText(getResources().getStringArray(R.array.dev_helper_titles)[type]);
    }

    public interface DevHelperClickListener {
        void onClick(View v, int subPosition, int position);
    }
}
