/*
 * Holds one of two child screens in fl_content_cool_fr, an app market page or a phone UPnP page,
 * and sets the bar title to match. When PhoneInfo.isShowMarket is set, createHeaderView picks once
 * from it. When it is null, the fragment registers for box state, and switchContent picks by
 * connection and by whether the current box id is in PhoneInfo.mListMarketBoxId. Each child is
 * created the first time it is needed and reused on later switches.
 */
package com.braderio.m9ikandian.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar;
import com.braderio.m9ikandian.component.base.BaseFragment;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandianyk.R;

public class ReFragmentCool extends BaseFragment implements ActivityCallback {


    private Fragment upnpFragment;
    private Fragment marketFragment;
    private TitleBar titleBar;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rewrite_cool;
    }

    @Override
    protected void initData(Bundle arguments) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onViewReady() {

    }

    @Override
    protected View createHeaderView() {
        // The bar starts with the title used for the UPnP page, which the branches below may
        // replace.
        titleBar = new TitleBar.TitleBarBuilder(activity).setTitle("本地投屏").build();
        titleBar.hideBackButton();
        if (PhoneInfo.isShowMarket != null) {
            if (PhoneInfo.isShowMarket) {
                if (marketFragment == null) {
                    marketFragment = new AppMarketFragment();
                }
                titleBar.setTitle("应用中心");
                getChildFragmentManager().beginTransaction().replace(R.id.fl_content_cool_fr, marketFragment).commitAllowingStateLoss();
            } else {
                if (upnpFragment == null) {
                    upnpFragment = new FragmentUpnpPhone();
                }
                titleBar.setTitle("本地投屏");
                getChildFragmentManager().beginTransaction().replace(R.id.fl_content_cool_fr, upnpFragment).commitAllowingStateLoss();
            }
        } else {
            // With no fixed choice, the first switch treats the box as connected, so the box id
            // list decides; later box states call switchContent again.
            switchContent(true);
            ActivityRegistry.getInstance().register(this);
        }
        return titleBar;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Unregisters only in the case where createHeaderView registered.
        if (PhoneInfo.isShowMarket == null) {
            ActivityRegistry.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBoxStateChanged(Object param) {
        // Any state other than 1 counts as disconnected and shows the UPnP page.
        final int state = (Integer) param;
        switchContent(state == 1);
    }

    /**
     * synchronized guards only the posting of the runnable; the replacement itself runs later on
     * the main thread. commitAllowingStateLoss lets the replace go through even after state is
     * saved, at the cost that it may be lost on restore.
     */
    private synchronized void switchContent(final boolean isConnected) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected) {
                    // Example: if the current box id is in mListMarketBoxId, the market page is
                    // shown and told to load its URL; otherwise the UPnP page is shown.
                    if (PhoneInfo.mListMarketBoxId.contains(AppSession.currentDevice.getBoxId())) {
                        if (marketFragment == null) {
                            marketFragment = new AppMarketFragment();
                        }
                        getChildFragmentManager().beginTransaction().replace(R.id.fl_content_cool_fr, marketFragment).commitAllowingStateLoss();
                        // titleBar is null until createHeaderView has run.
                        if (titleBar != null) {
                            titleBar.setTitle("应用中心");
                        }
                        ((AppMarketFragment) marketFragment).loadAppMarketUrl();
                    } else {
                        if (upnpFragment == null) {
                            upnpFragment = new FragmentUpnpPhone();
                        }
                        getChildFragmentManager().beginTransaction().replace(R.id.fl_content_cool_fr, upnpFragment).commitAllowingStateLoss();
                        if (titleBar != null) {
                            titleBar.setTitle("本地投屏");
                        }
                    }

                } else {
                    if (upnpFragment == null) {
                        upnpFragment = new FragmentUpnpPhone();
                    }
                    getChildFragmentManager().beginTransaction().replace(R.id.fl_content_cool_fr, upnpFragment).commitAllowingStateLoss();
                    if (titleBar != null) {
                        titleBar.setTitle("本地投屏");
                    }
                }
            }
        });
    }
}
