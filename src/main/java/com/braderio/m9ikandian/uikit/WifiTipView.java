/*
 * Inflates its layout, shows one of three tip texts chosen by setType, and passes clicks on the
 * action text to a TipClickListener together with the type last set.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wi-Fi help panel of the device popup. Type 0: the phone has no Wi-Fi (action: settings);
 * 1: phone and TV must share one Wi-Fi; 2: the router may isolate its clients. Its action
 * button reports the type shown.
 */
public class WifiTipView extends LinearLayout implements View.OnClickListener {

    public interface TipClickListener {
        void onClick(View v, int type);
    }

    private final TextView tipText;
    private final TextView actionText;
    private TipClickListener listener;
    /**
     * Last value given to setType; onClick reads it, so a click reports the tip shown at that
     * moment.
     */
    private int type;

    public WifiTipView(Context context) {
        this(context, null);
    }

    public WifiTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_wifi_tip, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipText = findViewById(R.id.tv_tip_wifi_tip);
        actionText = findViewById(R.id.tv_action_wifi_tip);
        actionText.setOnClickListener(this);
        // Starts on type 0 so both texts are filled before any caller sets a type.
        setType(0);
    }

    public void setTipClickListener(TipClickListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
        if (type == 0) {
            tipText.setText(R.string.wifi_tip_no_wifi);
            actionText.setText(R.string.wifi_tip_go_setting);
        } else if (type == 1) {
            tipText.setText(R.string.wifi_tip_same_wifi);
            actionText.setText(R.string.wifi_tip_next);
        } else {
            tipText.setText(R.string.wifi_tip_ap_isolation);
            actionText.setText(R.string.wifi_tip_next);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are ignored.
        if (listener != null) {
            listener.onClick(v, type);
        }
    }
}
