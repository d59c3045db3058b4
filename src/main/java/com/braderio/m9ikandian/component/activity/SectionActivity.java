/*
 * Hosts a HomeTabFragment for the HomeTabInfo passed in the intent, under a title bar named after
 * that tab.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.view.View;

import com.braderio.m9ikandian.component.fragment.HomeTabFragment;
import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar.TitleBarBuilder;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandianyk.R;

/**
 * A home tab the user hid, opened on its own page ("extra_tab_info": HomeTabInfo).
 */
public class SectionActivity extends BaseActivity {

    private HomeTabInfo tabInfo;

    @Override
    protected void handleIntent(Intent intent) {
        // initView and createTitleView both use this value, and the title calls getName on it, so
        // this extra must be present.
        tabInfo = (HomeTabInfo) intent.getSerializableExtra("extra_tab_info");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content_fragment_host, HomeTabFragment.newInstance(tabInfo)).commit();
    }

    @Override
    protected View createTitleView() {
        return new TitleBarBuilder(this).setTitle(tabInfo.getName()).build();
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void onClick(View v, int id) {
    }
}
