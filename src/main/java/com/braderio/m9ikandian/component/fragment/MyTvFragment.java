/*
 * Builds a TV tab screen whose tabs come from a network request. loadTabList fetches JSON and
 * parses it into tabInfos, then rebuilds both the page adapter and the tab title navigator, which
 * read that same list. The list loads when the view is ready, through loadData and onRetry, and
 * again 600 ms after a box connects. A response identical to the last one is ignored, so repeated
 * loads rebuild only when the content changes. A title view shows the current box name and opens a
 * device popup whose open state flips the title arrow, and scrolling the app bar fades in a shared
 * dark background.
 */
package com.braderio.m9ikandian.component.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.util.AppConfig;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.activity.MyAppsActivity;
import com.braderio.m9ikandian.component.activity.TvCleanCacheActivity;
import com.braderio.m9ikandian.component.activity.universal.UpnpActivity;
import com.braderio.m9ikandian.component.base.BaseNonetFragment;
import com.braderio.m9ikandian.component.base.BasePopupWindow;
import com.braderio.m9ikandian.util.display.DensityUtils;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.entity.MyTvTabModel;
import com.braderio.m9ikandian.entity.httpparam.MyTvTabParam;
import com.braderio.m9ikandian.entity.xml.MyTvTabInfo;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.uikit.WebViewPage;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.IPagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.IPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.PagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.TabTitleView;
import com.braderio.m9ikandian.uikit.tablayout.UIUtil;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ActivityRegistry from onViewReady until onDestroy to get box state changes; its
 * child tab pages call showDevicePopup on it.
 */
public class MyTvFragment extends BaseNonetFragment implements View.OnClickListener, ActivityCallback, BasePopupWindow.PopupCallback {

    /**
     * Set only when a box connects, from the session's current device.
     */
    private String deviceName;
    /**
     * Both arrows get fixed bounds in initView before use, since setCompoundDrawables draws them
     * at those bounds.
     */
    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;
    private TextView titleView;
    private CommonNavigator commonNavigator;
    private MagicIndicator magicIndicator;
    private WebViewPage viewPager;
    private ControlSearchPopup devicePopup;
    private RelativeLayout tabLayoutBg;
    private MyTvPagerAdapter pagerAdapter;
    private boolean tabsLoaded;
    private final String LOG_TAG = "MyTvFragment";
    /**
     * Shared by both adapters; it is cleared and refilled in place rather than replaced, so
     * adapters built earlier still read the same list object.
     */
    private List<MyTvTabInfo> tabInfos = new ArrayList<>();
    /**
     * Holds the last response body that was applied, to skip rebuilding on an identical response.
     */
    private String lastTabJson = "";
    /**
     * Runs the delayed tab reload after a connect; onDestroy removes anything still pending.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.new_fragment_my_tv;
    }


    @Override
    protected void loadData() {
        loadTabList();
    }

    @Override
    protected void onRetry(int lastErrorRequestCode) {
        loadTabList();
    }

    @Override
    protected void initData(Bundle arguments) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        titleView = findView(R.id.tv_title_my_tv_fr);
        findView(R.id.ll_upnp_my_tv_fr).setOnClickListener(this);
        findView(R.id.ll_apps_my_tv_fr).setOnClickListener(this);
        findView(R.id.ll_tv_manager_my_tv_fr).setOnClickListener(this);
        final Toolbar toolbar = findView(R.id.toolbar_my_tv_fr);
        final LinearLayout scrollBg = findView(R.id.ll_scroll_bg_my_tv_fr);
        magicIndicator = findView(R.id.mtab_my_tv_fr);
        tabLayoutBg = findView(R.id.rl_tablayout_bg);
        viewPager = findView(R.id.vp_my_tv_fr);
        final AppBarLayout appBar = findView(R.id.appbar_my_tv_fr);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset goes from 0 when fully expanded to minus the total range when
                // fully collapsed; the zero check avoids dividing when the bar cannot scroll.
                int totalScrollRange = appBar.getTotalScrollRange();
                if (totalScrollRange != 0) {
                    // the header backgrounds grow opaque as the app bar collapses
                    int alpha = Math.abs(verticalOffset) * 255 / totalScrollRange;
                    // Example: range 300 px and offset -150 give 150 * 255 / 300 = 127 with
                    // integer division, about half opaque; the same color goes to all three views
                    // so they blend as one band.
                    int argb = Color.argb(alpha, 0x30, 0x30, 0x30);
                    tabLayoutBg.setBackgroundColor(argb);
                    toolbar.setBackgroundColor(argb);
                    scrollBg.setBackgroundColor(argb);
                }
            }
        });

        devicePopup = new ControlSearchPopup(activity);
        // With the callback set to this fragment, the popup reports its state through
        // onPopupStateChanged.
        devicePopup.setCallback(this, "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            arrowUpDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_up, null);
            arrowDownDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_down, null);
        } else {
            arrowUpDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_up);
            arrowDownDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_down);
        }
        // A drawable taken from resources has empty bounds and setCompoundDrawables uses those
        // bounds, so without this 9 x 5 dp box the arrows would draw at zero size.
        int w = DensityUtils.dp2px(activity, 9f);
        int h = DensityUtils.dp2px(activity, 5f);
        arrowUpDrawable.setBounds(0, 0, w, h);
        arrowDownDrawable.setBounds(0, 0, w, h);
        // The title starts with the up arrow; onPopupStateChanged swaps the arrows later.
        titleView.setCompoundDrawables(null, null, arrowUpDrawable, null);
    }

    @Override
    protected void onViewReady() {
        // loadTabList is also reached from loadData and onRetry; the lastTabJson check keeps an
        // identical second response from rebuilding the pages.
        loadTabList();
        String boxName = AppSession.currentDevice.getBoxName();
        // A null or empty box name falls back to the no_conn_dev text.
        titleView.setText(TextUtils.isEmpty(boxName) ? getString(R.string.no_conn_dev) : boxName);
        titleView.setOnClickListener(this);
        // Starts box state callbacks into onBoxStateChanged; onDestroy unregisters.
        ActivityRegistry.getInstance().register(this);
    }

    private void loadTabList() {
        ApiRequest.request(M9iApp.getInstance().getAppContext(), UrlConfig.MY_TV_TAB_URL, new MyTvTabParam(), 0, new NetworkCallback() {
            @Override
            public void onResponse(int iCreateReqCode, String result) {
                // A null body is dropped; a body equal to the last applied one leaves the current
                // pages and tabs as they are.
                if (result == null) {
                    return;
                }
                if (result.equals(lastTabJson)) return;

                // The body is stored before parsing, so a body that fails to parse is also skipped
                // when it arrives again.
                lastTabJson = result;
                MyTvTabModel tabModel = JsonUtils.fromJson(result, MyTvTabModel.class);
                if (tabModel != null) {
                    // Refilled in place so both adapters keep reading this list.
                    tabInfos.clear();
                    tabInfos.addAll(tabModel.getList());
                    // Pages and tabs are rebuilt only when at least one tab arrived; an empty list
                    // leaves whatever was showing before.
                    if (tabInfos != null && tabInfos.size() > 0) {
                        setupViewPager();
                        setupTabIndicator();
                    }
                }
            }

            @Override
            public void onError(int iCreateReqCode, HttpException error, int code) {
                // The retry view's tap reloads the list through onRetry.
                if (isAdded()) showNoNetView();
            }
        });
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    /**
     * Builds a fresh navigator on each rebuild; titles and the indicator line read tabInfos
     * through the adapter, and each title tap moves viewPager to that title's index.
     */
    private void setupTabIndicator() {
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabInfos == null ? 0 : tabInfos.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                PagerTitleView simplePagerTitleView = new TabTitleView(context);
                simplePagerTitleView.setText(tabInfos.get(index).getName());
                simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.text_color_very_light));
                simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.main));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Indicator line in MODE_EXACTLY: a fixed 24 dp width, 2 dp high, 1 dp corner
                // radius, in the main color; the start edge accelerates and the end edge
                // decelerates as it slides.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 24.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getActivity().getResources().getColor(R.color.main));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links page scrolling and selection on viewPager to the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        commonNavigator.setAdjustMode(true);
        // Requests the title view for index 0 and discards it; this needs at least one tab, which
        // loadTabList ensures before calling here.
        commonNavigator.getAdapter().getTitleView(activity, 0);
    }

    private void setupViewPager() {
        // A new adapter on the child fragment manager each rebuild; pages are made per tab by
        // getItem and found again through getItemId.
        pagerAdapter = new MyTvPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_upnp_my_tv_fr:
                // Reports an event with a fixed code, then opens the UPnP screen.
                AppConfig.reportEvent("10047", "");
                intent = new Intent(activity, UpnpActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_tv_manager_my_tv_fr:
                // The TV manager screen needs a connected box; otherwise the device popup opens so
                // one can be chosen.
                if (CommandBus.getInstance().isConnected()) {
                    intent = new Intent(activity, TvCleanCacheActivity.class);
                    startActivity(intent);
                } else {
                    showDevicePopup();
                }
                break;
            case R.id.ll_apps_my_tv_fr:
                intent = new Intent(activity, MyAppsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_title_my_tv_fr:
                showDevicePopup();
                break;
        }
    }

    @Override
    public void onBoxStateChanged(Object param) {
        // The param is cast to Integer, so any other type throws ClassCastException; the view
        // changes are posted with runOnUiThread so they run on the main thread whatever thread
        // calls this.
        final int boxState = (Integer) param;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 1 shows the box name and reloads the tabs after 600 ms; state 3 shows the
                // no_conn_dev text; any other value shows conning_dev.
                if (boxState == 1) {
                    deviceName = AppSession.currentDevice.getBoxName();
                    titleView.setText(deviceName);
                    // Posted through mHandler so onDestroy can cancel the reload if the fragment
                    // goes away first.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTabList();
                        }
                    }, 600);
                } else if (boxState == 3) {
                    titleView.setText(R.string.no_conn_dev);
                } else {
                    titleView.setText(R.string.conning_dev);
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPopupStateChanged(String deviceName, int state) {
        if (state == 0) {
            titleView.setCompoundDrawables(null, null, arrowDownDrawable, null);
        } else {
            titleView.setCompoundDrawables(null, null, arrowUpDrawable, null);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering and clearing all pending handler messages stop box callbacks and a delayed
        // loadTabList from running after destroy.
        ActivityRegistry.getInstance().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Public so child tab pages can open the popup. It is anchored on the title with zero offsets
     * and told whether the phone is on Wi-Fi, and does nothing before initView creates the popup.
     */
    public void showDevicePopup() {
        if (devicePopup != null) {
            devicePopup.showAt(titleView, 0, 0, NetworkUtils.isWifi(activity));
        }
    }

    /**
     * getCount and getItem read tabInfos live, so the adapter reflects the list as last refilled.
     */
    private class MyTvPagerAdapter extends FragmentPagerAdapter {

        public MyTvPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a MyTvTabFragment that carries its tab info in its arguments.
            return MyTvTabFragment.newInstance(tabInfos.get(position));
        }

        /** Keyed by the tab, so a reloaded list with other tabs gets new pages. */
        @Override
        public long getItemId(int position) {
            // The id is the hash of the name followed by the URL: name "A" with URL "u" hashes the
            // string "Au". Two tabs with the same pair share an id.
            return (tabInfos.get(position).getName() + tabInfos.get(position).getUrl()).hashCode();
        }
    }

}
