/*
 * Lets the user open the device search popup or move on to MainActivity, passing along the tab
 * JSON from its own intent. handleIntent stores the extras, and onClick(v, id) handles the two
 * buttons by id.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braderio.m9ikandian.common.util.ActivityNavigator;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar.TitleBarBuilder;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandian.entity.GetDevicesModel;
import com.braderio.m9ikandianyk.R;

/**
 * First-run "at home" step: finds the TV box at home (device popup), then enters the main
 * screen with the home tabs the guide handed on ("extra_tabinfos"). "extra_device_info" is the
 * brand list the guide fetched.
 */
public class SelectDevActivity extends BaseActivity {

    private String tabInfos;
    private GetDevicesModel deviceInfo;
    private ControlSearchPopup searchPopup;

    @Override
    protected void handleIntent(Intent intent) {
        // Handed on unchanged to MainActivity under the same 'extra_tabinfos' key that
        // MainActivity reads as EXTRA_TAB_INFOS.
        tabInfos = intent.getStringExtra("extra_tabinfos");
        deviceInfo = (GetDevicesModel) intent.getSerializableExtra("extra_device_info");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_dev;
    }

    @Override
    protected void initView() {
        searchPopup = new ControlSearchPopup(this);
        findView(R.id.tv_search_select_dev).setOnClickListener(this);
        findView(R.id.tv_enter_select_dev).setOnClickListener(this);
    }

    @Override
    protected View createTitleView() {
        return new TitleBarBuilder(this).setTitle(getString(R.string.title_select_dev)).build();
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void onClick(View v, int id) {
        if (id == R.id.tv_search_select_dev) {
            // Shows the popup at anchorView and tells it whether the phone is on Wi-Fi at the
            // moment of the click.
            searchPopup.showAt(anchorView, 0, 0, NetworkUtils.isWifi(this));
        } else if (id == R.id.tv_enter_select_dev) {
            Bundle bundle = new Bundle();
            // The bundle carries only the tab JSON; the brand list read in handleIntent is not
            // passed on.
            bundle.putString("extra_tabinfos", tabInfos);
            ActivityNavigator.launch(this, MainActivity.class, bundle, true);
        }
    }
}
