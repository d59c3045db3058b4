/*
 * Home screen that shows one home-tab fragment under a title naming the connected device. initView
 * wires clicks, shows the update tip when a new version exists and sizes the arrow icons on the
 * title. initData reads cached tab JSON from the database, picks the tab named 电视剧 from the
 * visible list or else the hidden one, loads it into the content frame and, when cached data
 * exists, registers for device callbacks. onBoxStateChanged rewrites the title from the connection
 * status, onPopupStateChanged flips the title arrow as the device popup opens or closes, and
 * onDestroy undoes the registration.
 */
package com.braderio.m9ikandian.component.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.manager.DeviceManager;
import com.braderio.m9ikandian.common.manager.UpdateManager;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.base.BasePopupWindow;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandian.component.fragment.HomeTabFragment;
import com.braderio.m9ikandian.database.AppDatabaseManager;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.util.display.DensityUtils;
import com.braderio.m9ikandian.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandian.entity.TabModel;
import com.braderio.m9ikandianyk.R;

import java.util.List;

public class HomeYkActivity extends BaseActivity implements ActivityCallback, BasePopupWindow.PopupCallback {

    private TextView titleText;

    private LinearLayout updateTipLayout;

    /**
     * Arrow icons at the end of the title, sized 9 by 5 dp in initView; the up arrow is the
     * resting state.
     */
    private Drawable upArrowDrawable;
    private Drawable downArrowDrawable;

    /**
     * Device search popup, created in initData with this activity as its callback, so
     * onPopupStateChanged follows its open state.
     */
    private ControlSearchPopup devicePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yk_home;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        findView(R.id.iv_show_ctrl_home_yk_ac).setOnClickListener(this);
        titleText = findView(R.id.tv_title_home_yk_ac);
        titleText.setOnClickListener(this);
        updateTipLayout = findView(R.id.ll_update_9i_yk_home_ac);

        // The tip gets a click listener only when it is shown; otherwise it stays hidden with
        // none.
        if(DeviceManager.getInstance().hasNewVersion()) {
            updateTipLayout.setVisibility(View.VISIBLE);
            updateTipLayout.setOnClickListener(this);
        } else {
            updateTipLayout.setVisibility(View.GONE);
        }

        // AppSession.currentDevice is dereferenced here, so it must be set before this screen
        // starts; an empty or null name falls back to the not-connected string.
        String boxName = AppSession.currentDevice.getBoxName();
        titleText.setText(TextUtils.isEmpty(boxName) ? getString(R.string.no_conn_dev) : boxName);

        // Lollipop added getDrawable with a theme argument; earlier releases use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upArrowDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_up, null);
            downArrowDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_down, null);
        } else {
            upArrowDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_up);
            downArrowDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_down);
        }

        int drawableWidth = DensityUtils.dp2px(this, 9);
        int drawableHeight = DensityUtils.dp2px(this, 5);

        // setCompoundDrawables draws nothing without bounds, so both icons are sized here before
        // use.
        upArrowDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        downArrowDrawable.setBounds(0, 0, drawableWidth, drawableHeight);

        titleText.setCompoundDrawables(null, null, upArrowDrawable, null);

        findView(R.id.iv_close_bottom_tip_yk_home_ac).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        devicePopup = new ControlSearchPopup(this);
        devicePopup.setCallback(this, "");

        // Only the first cached row is used; with no rows nothing is placed in the frame and no
        // callback is registered.
        List<HomeTabDBInfo> lists = AppDatabaseManager.getInstance(this).getHomeTabList();
        if(lists != null && lists.size() > 0){
            String json = lists.get(0).getHometabData();
            Log.i("db_cache", "SplashActivity拿数据库:" + json);
            TabModel model = JsonUtils.fromJson(json,TabModel.class);

            // Search order is visible list first, hidden list second, and the first name match
            // wins.
            HomeTabInfo defaultTab = null;
            for (HomeTabInfo info : model.getList()) {
                if ("电视剧".equals(info.getName())) {
                    defaultTab = info;
                    break;
                }
            }
            // When neither list has the tab, control falls through to the replace after this block
            // with defaultTab still null.
            if(defaultTab == null) {
                for (HomeTabInfo info : model.getListHide()) {
                    if ("电视剧".equals(info.getName())) {
                        defaultTab = info;
                        break;
                    }
                }
                if(defaultTab != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fr_content_home_yk_ac,
                            HomeTabFragment.newInstance(defaultTab)).commit();
                    ActivityRegistry.getInstance().register(this);
                    return;
                }
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.fr_content_home_yk_ac,
                        HomeTabFragment.newInstance(defaultTab)).commit();
                ActivityRegistry.getInstance().register(this);
                return;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fr_content_home_yk_ac,
                    HomeTabFragment.newInstance(defaultTab)).commit();
            // 注册设备连接的回调
            ActivityRegistry.getInstance().register(this);
        }
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_title_home_yk_ac:
                // The popup opens anchored to the title with zero offsets and is told whether the
                // phone is on Wi-Fi.
                devicePopup.showAt(titleText, 0, 0, NetworkUtils.isWifi(this));
                break;
            case R.id.ll_update_9i_yk_home_ac:
                // The tip hides itself as the download starts, so it cannot be tapped again from
                // this screen.
                ToastUtil.show(this, "正火速下载中，请稍后！");
                v.setVisibility(View.GONE);
                UpdateManager.getInstance(this).startDownload();
                break;
            case R.id.iv_close_bottom_tip_yk_home_ac:
                updateTipLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_show_ctrl_home_yk_ac:
                startActivity(new Intent(this, NewControlActivity.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.push_static_out);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData, done before the base teardown.
        ActivityRegistry.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBoxStateChanged(Object obj) {
        // Status 1 shows the current device name, 3 the not-connected string and any other value
        // the connecting string; the cast assumes obj is an Integer.
        final int status = (Integer) obj;
        // The text is set through runOnUiThread so the callback may arrive on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status == 1) {
                    String boxName = AppSession.currentDevice.getBoxName();
                    titleText.setText(boxName);
                } else if (status == 3) {
                    titleText.setText(R.string.no_conn_dev);
                } else {
                    titleText.setText(R.string.conning_dev);
                }
            }
        });
    }

    @Override
    public void onPopupStateChanged(String tag, int state) {
        // An open popup shows the down arrow; every other state shows the up arrow.
        if (state == BasePopupWindow.STATE_OPEN) {
            titleText.setCompoundDrawables(null, null, downArrowDrawable, null);
        } else {
            titleText.setCompoundDrawables(null, null, upArrowDrawable, null);
        }
    }
}
