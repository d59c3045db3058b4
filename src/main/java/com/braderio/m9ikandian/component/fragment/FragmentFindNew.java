/*
 * Shows two switchable panes: an embedded short-video portal and a live section whose three fixed
 * tabs are LiveListFragment pages in a ViewPager. onViewReady registers for messages, builds the
 * tab lists, starts the portal and binds the tabs; loadData rebuilds the tabs and requests a
 * channel configuration, and its response or error writes ChannelConfig.channelListJson and starts
 * the portal again. The two top buttons broadcast a message code, restyle themselves and swap
 * which pane is visible. switchMode, reportTabChange and reportShortVideoPage send dwell-time
 * statistics built from startTime and the static ScrollTitle.lastTime and lastPointName. Lifecycle
 * and visibility callbacks pause the portal when landscape is requested and destroy it otherwise.
 */
package com.braderio.m9ikandian.component.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.qihoo360.videosdk.ChannelConfig;
import com.qihoo360.videosdk.ChannelConfigResponse;
import com.qihoo360.videosdk.ChannelItem;
import com.qihoo360.videosdk.exportui.VideoEmbedPortalView;
import com.qihoo360.videosdk.ui.common.ScrollTitle;
import com.braderio.m9ikandian.common.StatisticsReporter;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.common.message.MessageListener;
import com.braderio.m9ikandian.common.message.MessageManager;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.component.base.BaseNonetFragment;
import com.braderio.m9ikandian.entity.ShortVideoTABParam;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentFindNew extends BaseNonetFragment implements View.OnClickListener, MessageListener, NetworkCallback {
    /**
     * Pages of the live ViewPager, matched by index to tabTitles; loadTabs fills both lists in the
     * same order, so position i means the same tab in each.
     */
    private List<Fragment> fragments;
    private boolean userVisible;
    /**
     * 直播页的标签
     */
    public static final String TAB_HOT = "热门";
    public static final String TAB_TALENT = "才艺";
    public static final String TAB_GOOD_VOICE = "好声音";

    private RelativeLayout loadingLayout;
    private final String LOG_TAG = "FragmentFind";
    /**
     * Last live tab position given to reportTabChange; switchMode reports this tab again when the
     * user moves from short video to live.
     */
    public int currentTab = 0;

    public static final int MODE_SHORT_VIDEO = 1;
    public static final int MODE_LIVE = 2;
    public static final String SDK_LOG_TAG = "shortvideo_sdk";

    /**
     * Updated in onClick only after switchMode returns, so inside switchMode it still holds the
     * previous mode, which decides whether the live switch is reported.
     */
    private int selectedMode = MODE_SHORT_VIDEO;

    public static final String STAT_ID_SHORT_VIDEO = "10011";
    public static final String STAT_ID_LIVE = "10010";
    public static final String STAT_ID_ENTER_FIND = "10022";
    public static final String STAT_ID_ENTER_LIST = "10043";

    private VideoEmbedPortalView portalView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Start of the current dwell interval in milliseconds; reset in onResume, when the fragment
     * becomes user-visible, and after each mode-switch report.
     */
    private long startTime;


    private RelativeLayout shortVideoButton;
    private RelativeLayout liveButton;
    private TextView topTabOne;
    private TextView topTabTwo;
    private RelativeLayout shortVideoPager;
    private LinearLayout livePager;

    /**
     * Created in onViewReady; every report method uses it, so none of them may run before the view
     * is ready.
     */
    private StatisticsReporter statistics;
    private LiteHttp requestHandle;
    public List<String> tabTitles;
    /**
     * Overwritten by each parsed response, even with an empty or null result; applyChannelConfig
     * serialises it.
     */
    public List<ChannelItem> channels;
    public static final String TAB_FOLLOW = "关注";

    public static final String STAT_ID_TAB_HOT = "10044";
    public static final String STAT_ID_TAB_TALENT = "10045";
    public static final String STAT_ID_TAB_GOOD_VOICE = "10046";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_new;
    }

    @Override
    protected void loadData() {
        // The request is asynchronous and its callbacks touch only the portal, so setupTabs binds
        // the freshly rebuilt live tabs without waiting for it.
        loadTabs();
        requestChannelConfig();
        setupTabs();
    }

    @Override
    protected void onRetry(int id) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        viewPager = findView(R.id.vp_tab_live);
        tabLayout = findView(R.id.tb_live_layout);
        shortVideoButton = findView(R.id.rl_btn_short_video);
        liveButton = findView(R.id.rl_btn_live);
        topTabOne = findView(R.id.tv_top_tab_one);
        topTabTwo = findView(R.id.tv_top_tab_two);
        shortVideoPager = findView(R.id.tab_pager_one);
        livePager = findView(R.id.tab_pager_two);
        shortVideoButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        loadingLayout = findView(R.id.rl_loading);
        portalView = findView(R.id.portal_view);
        // The portal calls back here when its loading overlay should go, and hideLoading hides
        // loadingLayout.
        portalView.setHideCallback(new VideoEmbedPortalView.HideListener() {
            @Override
            public void callback() {
                hideLoading();
            }
        });

    }

    private void startPortal() {
        // Each call repeats focus, manualStart and callOnCreate on the same view, in that order;
        // it runs from onViewReady and again after every channel-config outcome.
        portalView.callOnFocus(true);
        Bundle intentExtras = getActivity().getIntent().getExtras();
        // Without intent extras a new bundle is built with the search bar enabled and both refer
        // values at 0; otherwise the intent's bundle is used with scene, subscene and channel set,
        // and its other keys reach the portal unchanged.
        if (intentExtras == null) {
            Bundle extras = new Bundle();
            extras.putBoolean("extra_key_enable_inview_searchbar", true);
            extras.putInt("extra_key_scene", 8001);
            extras.putInt("extra_key_subscene", 2);
            extras.putInt("extra_key_refer_scene", 0);
            extras.putInt("extra_key_refer_subscene", 0);
            extras.putString("extra_key_channel", "video");
            portalView.manualStart(extras);
        } else {
            intentExtras.putInt("extra_key_scene", 8001);
            intentExtras.putInt("extra_key_subscene", 2);
            intentExtras.putString("extra_key_channel", "video");
            portalView.manualStart(intentExtras);
        }
        portalView.callOnCreate();
    }

    /**
     * Any mode other than MODE_SHORT_VIDEO takes the live branch.
     */
    private void switchMode(int mode) {
        long currentTime = System.currentTimeMillis();
        // 切换到短视频
        if (MODE_SHORT_VIDEO == mode) {
            shortVideoButton.setBackgroundColor(getActivity().getResources().getColor(R.color.find_bg_one));
            liveButton.setBackgroundColor(getActivity().getResources().getColor(R.color.find_bg_two));
            topTabOne.setTextColor(getActivity().getResources().getColor(R.color.main));
            topTabTwo.setTextColor(getActivity().getResources().getColor(R.color.text_color_very_light));
            shortVideoPager.setVisibility(View.VISIBLE);
            livePager.setVisibility(View.GONE);

            // This branch reports on every call, even when short video was already showing.
            // Example: startTime 10000 and a click at 25000 report 15000 under STAT_ID_SHORT_VIDEO
            // with STAT_ID_LIVE as the target id, then startTime becomes 25000.
            long duration = currentTime - startTime;
            statistics.report(STAT_ID_SHORT_VIDEO, NetworkUtils.isWifi(getActivity()), 0, duration, STAT_ID_LIVE, "");
            startTime = currentTime;
            reportShortVideoPage(ScrollTitle.currentChannelName);
        }
        // 切换到直播
        else {
            liveButton.setBackgroundColor(getActivity().getResources().getColor(R.color.find_bg_one));
            shortVideoButton.setBackgroundColor(getActivity().getResources().getColor(R.color.find_bg_two));
            topTabTwo.setTextColor(getActivity().getResources().getColor(R.color.main));
            topTabOne.setTextColor(getActivity().getResources().getColor(R.color.text_color_very_light));
            livePager.setVisibility(View.VISIBLE);
            shortVideoPager.setVisibility(View.GONE);

            // A repeated click on live restyles the buttons but sends nothing, because
            // selectedMode is already MODE_LIVE.
            if (selectedMode == MODE_SHORT_VIDEO) {
                long duration = currentTime - startTime;
                statistics.report(STAT_ID_LIVE, NetworkUtils.isWifi(getActivity()), 0, duration, STAT_ID_SHORT_VIDEO, "");
                startTime = currentTime;
                // Closes the short-video interval against the remembered live tab; reportTabChange
                // also writes currentTab back unchanged.
                reportTabChange(currentTab);
            }
        }
    }

    @Override
    protected void onViewReady() {
        // 监听事件
        MessageManager.getInstance().register(this);
        statistics = new StatisticsReporter();

        loadTabs();
        startPortal();
        setupTabs();
    }

    private void loadTabs() {
        // The lists are cleared rather than replaced, so onViewReady followed by loadData still
        // leaves exactly three titles and three fresh LiveListFragment pages.
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        } else {
            tabTitles.clear();
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        tabTitles.add(TAB_HOT);
        tabTitles.add(TAB_TALENT);
        tabTitles.add(TAB_GOOD_VOICE);

        LiveListFragment liveListFragment = LiveListFragment.newInstance(TAB_HOT);
        fragments.add(liveListFragment);
        LiveListFragment liveListFragmentTwo = LiveListFragment.newInstance(TAB_TALENT);
        fragments.add(liveListFragmentTwo);
        LiveListFragment liveListFragmentThree = LiveListFragment.newInstance(TAB_GOOD_VOICE);
        fragments.add(liveListFragmentThree);
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    /**
     * 请求频道配置信息
     */
    public void requestChannelConfig() {
        requestHandle = M9iApp.getInstance().getRequestQueue();
        // The URL's hashCode is the request id that onResponse checks; this fragment receives both
        // the success and the error callback.
        ApiRequest.request(requestHandle, UrlConfig.shortVideoUrl, new ShortVideoTABParam(), UrlConfig.shortVideoUrl.hashCode(), this);
    }

    /**
     * 根据接口内容设置TAB
     */
    private void applyChannelConfig() {
        dismissLoading();
        // A non-empty list is wrapped under channel_list. Example: two channels serialise to
        // [{..},{..}], so the field becomes {"channel_list":[{..},{..}]}. If serialising yields an
        // empty string, the fixed nine-channel list is used instead.
        if (channels != null && channels.size() > 0) {
            String channelJson = JsonUtils.toJson(channels);
            if (!TextUtils.isEmpty(channelJson)) {
                // The static channel field is set before startPortal in every branch, here and in
                // onError.
                ChannelConfig.channelListJson = "{\"channel_list\":" + channelJson + "}";
                startPortal();
            } else {
                // This literal fallback list also appears in the outer else branch and in
                // onError. Any change must be made in all three places.
                ChannelConfig.channelListJson = "{\"channel_list\":[{\"name\":\"推荐\",\"id\":0,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"1\"},{\"name\":\"娱乐\",\"id\":1,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"9\"},{\"name\":\"生活\",\"id\":18,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"6\"},{\"name\":\"科技\",\"id\":7,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"10\"},{\"name\":\"搞笑\",\"id\":2,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"2\"},{\"name\":\"社会\",\"id\":3,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"4\"},{\"name\":\"音乐\",\"id\":13,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"3\"},{\"name\":\"影视\",\"id\":8,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"5\"},{\"name\":\"军事\",\"id\":19,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"8\"}]}";
                startPortal();
            }
        } else {
            ChannelConfig.channelListJson = "{\"channel_list\":[{\"name\":\"推荐\",\"id\":0,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"1\"},{\"name\":\"娱乐\",\"id\":1,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"9\"},{\"name\":\"生活\",\"id\":18,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"6\"},{\"name\":\"科技\",\"id\":7,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"10\"},{\"name\":\"搞笑\",\"id\":2,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"2\"},{\"name\":\"社会\",\"id\":3,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"4\"},{\"name\":\"音乐\",\"id\":13,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"3\"},{\"name\":\"影视\",\"id\":8,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"5\"},{\"name\":\"军事\",\"id\":19,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"8\"}]}";
            startPortal();
        }
    }

    @Override
    public void onResponse(int id, String response) {
        // An answer after the screen has gone is dropped.
        if (!isAdded()) return;
        // The id is matched against the same hashCode expression passed to ApiRequest.request.
        // Both sides must change together.
        if (id == UrlConfig.shortVideoUrl.hashCode()) {
            try {
                // A null parse result or an empty result list leaves the portal as it was, with no
                // restart and no fallback; a JsonSyntaxException is only printed, with the same
                // effect.
                ChannelConfigResponse channelResponse = JsonUtils.fromJson(response, ChannelConfigResponse.class);
                if (channelResponse != null) {
                    channels = channelResponse.getResult();
                    if (channels != null && channels.size() > 0)
                        applyChannelConfig();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int id, HttpException response, int errorCode) {
        if (!isAdded()) return;
        // Unlike onResponse, the request id is not checked here: any error installs the fixed
        // nine-channel list and restarts the portal.
        ChannelConfig.channelListJson = "{\"channel_list\":[{\"name\":\"推荐\",\"id\":0,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"1\"},{\"name\":\"娱乐\",\"id\":1,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"9\"},{\"name\":\"生活\",\"id\":18,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"6\"},{\"name\":\"科技\",\"id\":7,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"10\"},{\"name\":\"搞笑\",\"id\":2,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"2\"},{\"name\":\"社会\",\"id\":3,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"4\"},{\"name\":\"音乐\",\"id\":13,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"3\"},{\"name\":\"影视\",\"id\":8,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"5\"},{\"name\":\"军事\",\"id\":19,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"8\"}]}";
        startPortal();
    }

    @Override
    public void onClick(View v) {
        // Code 2 goes out for short video and 1 for live; this fragment's own onMessage maps 2 to
        // handleVisible and 1 to handleInvisible, and runs them later on the handler.
        switch (v.getId()) {
            case R.id.rl_btn_short_video:
                MessageManager.getInstance().sendMessage(2);
                switchMode(MODE_SHORT_VIDEO);
                selectedMode = MODE_SHORT_VIDEO;
                break;
            case R.id.rl_btn_live:
                MessageManager.getInstance().sendMessage(1);
                switchMode(MODE_LIVE);
                selectedMode = MODE_LIVE;
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reads the outer lists directly each time: the count comes from tabTitles and the pages from
     * fragments, so the two must always be the same size.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    private void setupTabs() {
        // A new adapter on the child fragment manager is set each time; the listener moves the
        // pager itself with setCurrentItem, so a tap still changes the page whatever listener
        // setupWithViewPager installed.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                reportTabChange(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Closes the previous interval kept in ScrollTitle's statics. Example: lastTime 1000, now
     * 4000, position 1 reports 3000 under the id of the old point name, with STAT_ID_TAB_TALENT as
     * the target; lastPointName then becomes TAB_TALENT. A position outside 0 to 2 sends nothing
     * but still updates currentTab and lastTime.
     */
    private void reportTabChange(int position) {
        currentTab = position;
        if (position == 0) {
            statistics.report(ScrollTitle.getStatisticId(ScrollTitle.lastPointName)
                    , NetworkUtils.isWiFiActive(getActivity()), 0, System.currentTimeMillis() - ScrollTitle.lastTime, STAT_ID_TAB_HOT, ScrollTitle.lastPointName);
            ScrollTitle.lastPointName = TAB_HOT;
        } else if (position == 1) {
            statistics.report(ScrollTitle.getStatisticId(ScrollTitle.lastPointName)
                    , NetworkUtils.isWiFiActive(getActivity()), 0, System.currentTimeMillis() - ScrollTitle.lastTime, STAT_ID_TAB_TALENT, ScrollTitle.lastPointName);
            ScrollTitle.lastPointName = TAB_TALENT;
        } else if (position == 2) {
            statistics.report(ScrollTitle.getStatisticId(ScrollTitle.lastPointName)
                    , NetworkUtils.isWiFiActive(getActivity()), 0, System.currentTimeMillis() - ScrollTitle.lastTime, STAT_ID_TAB_GOOD_VOICE, ScrollTitle.lastPointName);
            ScrollTitle.lastPointName = TAB_GOOD_VOICE;
        }
        ScrollTitle.lastTime = System.currentTimeMillis();
    }

    /**
     * Works like reportTabChange, but the target id comes from the channel title, and the new
     * point name joins the short-video text, the title and the page text from string resources.
     */
    private void reportShortVideoPage(String title) {
        String statistId = ScrollTitle.getStatisticId(title);
        statistics.report(ScrollTitle.getStatisticId(ScrollTitle.lastPointName)
                , NetworkUtils.isWiFiActive(getActivity()), 0, System.currentTimeMillis() - ScrollTitle.lastTime, statistId, ScrollTitle.lastPointName);
        ScrollTitle.lastPointName = getString(R.string.text_short_video) + title + getString(R.string.text_page);
        ScrollTitle.lastTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        Log.i(SDK_LOG_TAG, "onDestroy");
        // portalView is assigned only in initView, so destruction before the view exists skips the
        // portal.
        if (portalView != null)
            portalView.callOnDestroy();
        MessageManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.i(SDK_LOG_TAG, "onResume");
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        Log.i(SDK_LOG_TAG, "onPause");
        // This checks the orientation the activity requested, not the current one; landscape keeps
        // the portal paused for return, and any other value destroys it.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            portalView.callOnPause();
        } else {
            portalView.callOnDestroy();
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read back from the base class rather than from the argument; becoming visible starts a
        // new dwell interval.
        userVisible = getUserVisibleHint();
        if (userVisible) {
            startTime = System.currentTimeMillis();
            handleVisible();
        } else {
            handleInvisible();
        }
    }

    private void handleVisible() {
        Log.i(SDK_LOG_TAG, "onVisible");
    }

    private void handleInvisible() {
        Log.i(SDK_LOG_TAG, "onInvisible");
        if (portalView != null) {
            // setUserVisibleHint can arrive while the fragment is not attached, so a null activity
            // falls through to destroying the portal.
            if (getActivity() != null && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                portalView.callOnPause();
            } else {
                portalView.callOnDestroy();
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs the fragment; onMessage posts its work
     * there.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onMessage(final Object message) {
        // The message must be an Integer, or the cast throws. Work is posted rather than run
        // inline, so it happens after the current dispatch; codes 3, 4 and 5 do nothing.
        Log.i(LOG_TAG, "" + ((Integer) message).intValue());
        final int code = (int) message;
        mHandler.post(new Runnable() {
            public void run() {
                if (code == 2) {
                    handleVisible();
                } else if (code == 1) {
                    handleInvisible();
                } else if (code == 3) {
                } else if (code == 4) {
                } else if (code == 5) {
                }
            }
        });
    }

    private void hideLoading() {
        // Only reached through the portal's hide callback set in initView.
        loadingLayout.setVisibility(View.GONE);
    }
}
