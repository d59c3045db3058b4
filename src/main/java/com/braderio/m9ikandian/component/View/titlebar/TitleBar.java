/*
 * Builds a fixed-height title bar from a layout and wires its back and device text views to one
 * click handler. Back finishes the hosting activity, and the device view reports popup id 100 to a
 * PopupListener. TitleBarBuilder collects a title, an optional background colour resource and a
 * listener, then creates the bar and applies them in that order. Setting the listener also decides
 * whether the device view is shown.
 */
package com.braderio.m9ikandian.component.View.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.component.View.listener.PopupListener;
import com.braderio.m9ikandianyk.R;

/**
 * Screen title bar: back (closes the activity), title, and, when a PopupListener is set, a device
 * button that asks it for popup 100.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /** Popup id the device button asks for. */
    public static final int POPUP_DEVICE = 100;

    private final TextView backView;
    private final TextView titleView;
    private final TextView deviceView;
    private PopupListener popupListener;

    public TitleBar(Context context) {
        super(context);
        inflate(context, R.layout.view_title_bar, this);
        // Gives the bar full width and a fixed pixel height taken from the titlebar_height
        // dimension.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.titlebar_height)));
        setBackgroundColor(context.getResources().getColor(R.color.titlebar_bg));
        backView = findViewById(R.id.tv_back_title_bar);
        titleView = findViewById(R.id.tv_title_title_bar);
        deviceView = findViewById(R.id.tv_device_title_bar);
        // Both views share this bar's onClick, which tells them apart by identity.
        backView.setOnClickListener(this);
        deviceView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void hideBackButton() {
        backView.setVisibility(GONE);
    }

    public void setPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
        // A null listener hides the device view (GONE, so it takes no space), so it cannot be
        // tapped when there is nobody to notify.
        deviceView.setVisibility(popupListener == null ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            // Only an Activity context can be finished; with any other context the back tap does
            // nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (v == deviceView && popupListener != null) {
            popupListener.onPopupRequested(POPUP_DEVICE);
        }
    }

    public static class TitleBarBuilder {

        private final Context context;
        private String title;
        /**
         * Zero means no colour was set, and build then keeps the default titlebar_bg background
         * set by the constructor.
         */
        private int backgroundColorRes;
        private PopupListener popupListener;

        public TitleBarBuilder(Context context) {
            this.context = context;
        }

        public TitleBarBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param colorRes a colour resource id
         */
        public TitleBarBuilder setBackgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public TitleBarBuilder setPopupListener(PopupListener popupListener) {
            this.popupListener = popupListener;
            return this;
        }

        public TitleBar build() {
            TitleBar bar = new TitleBar(context);
            bar.setTitle(title);
            if (backgroundColorRes != 0) {
                bar.setBackgroundColor(context.getResources().getColor(backgroundColorRes));
            }
            // Called even when no listener was given, so a bar built without one has its device
            // view hidden.
            bar.setPopupListener(popupListener);
            return bar;
        }
    }
}
