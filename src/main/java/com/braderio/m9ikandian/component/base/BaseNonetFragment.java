package com.braderio.m9ikandian.component.base;

import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.LiteHttp;

/**
 * BaseFragment with a no-network view, a loading view and a first-show hook. Offline at creation,
 * or on showNoNetView, the no-network view covers the screen; a tap on it, once the network is
 * back, hides it and retries the last request shown with showLoading (else opens the Wi-Fi
 * settings).
 */
public abstract class BaseNonetFragment extends BaseFragment {

    protected LiteHttp requestQueue;
    private FrameLayout frame;
    private View loadingView;
    private View noNetView;
    private int lastRequestId;
    private boolean shown;

    @Override
    View wrapContent(View view) {
        requestQueue = M9iApp.getInstance().getRequestQueue();
        frame = new FrameLayout(activity);
        frame.addView(view);
        if (!NetworkUtils.isNetworkConnected(activity)) {
            showNoNetView();
        }
        return frame;
    }

    /** Covers the screen with the no-network view, as offline at creation or after a failed request. */
    protected void showNoNetView() {
        if (noNetView == null) {
            noNetView = LayoutInflater.from(activity).inflate(R.layout.com_no_net, frame, false);
            frame.addView(noNetView);
            noNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkConnected(activity)) {
                        noNetView.setVisibility(View.GONE);
                        onRetry(lastRequestId);
                    } else {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
            });
        }
        noNetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            firstShow();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && frame != null) {
            firstShow();
        }
    }

    private void firstShow() {
        if (!shown) {
            shown = true;
            onFirstShow();
        }
    }

    /** Runs once, when the screen is first visible. */
    protected void onFirstShow() {
    }

    /** The user asks to try again; requestId is the last request shown with showLoading. */
    protected void onRetry(int requestId) {
    }

    protected void showLoading(int requestId) {
        lastRequestId = requestId;
        if (loadingView == null) {
            loadingView = LayoutInflater.from(activity).inflate(R.layout.view_loading, frame, false);
            frame.addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void dismissLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
