/*
 * Hosts an AppMarketFragment in the shared fragment-host layout under a title bar with the my-apps
 * title; it has no refresh or click handling of its own.
 */
package com.braderio.m9ikandian.component.activity;

import android.view.View;

import com.braderio.m9ikandian.component.fragment.AppMarketFragment;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar.TitleBarBuilder;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandianyk.R;

/**
 * My apps: the app page of the connected TV (AppMarketFragment), from the my-TV shortcut.
 */
public class MyAppsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initView() {
        // Uses replace, so any fragment already in the container is removed and only this one
        // remains.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content_fragment_host, new AppMarketFragment()).commit();
    }

    @Override
    protected View createTitleView() {
        return new TitleBarBuilder(this).setTitle(getString(R.string.title_my_apps)).build();
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void onClick(View v, int id) {
    }
}
