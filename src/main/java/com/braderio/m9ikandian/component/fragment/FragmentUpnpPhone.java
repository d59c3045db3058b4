/*
 * Pages between three fragments (picture, video and music), with a tab TextView for each. initView
 * binds the tabs and the UpnpViewpager and marks the picture tab selected. loadData uses the
 * viewPager set there, creating the fragments and giving them to a FragmentTabAdapter. A tab click
 * moves the pager and reports an event; the pager's onPageSelected then calls updateTabState, so
 * swipes and clicks lead to the same highlighting. Page indices 0, 1 and 2 mean picture, video and
 * music in loadData, updateTabState and onClick alike.
 */
package com.braderio.m9ikandian.component.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.common.util.AppConfig;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.View.UpnpViewpager;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar;
import com.braderio.m9ikandian.component.adapter.FragmentTabAdapter;
import com.braderio.m9ikandian.component.base.BaseFragment;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;

/**
 * 手机投屏界面
 */
public class FragmentUpnpPhone extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upnp_tv;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    private UpnpMusicFragment musicFragment;
    private UpnpVideoFragment videoFragment;
    private UpnpPictureFragment pictureFragment;
    private ArrayList<Fragment> fragments;
    private TextView pictureTab, musicTab, videoTab;
    public static int currentPageIndex = 0;
    private FragmentTabAdapter pagerAdapter;
    private UpnpViewpager viewPager;
    private ControlSearchPopup devicePopup;
    private Context mContext;

    @Override
    protected void initView() {
        mContext = getContext();
        devicePopup = new ControlSearchPopup(mContext);
        viewPager = rootView.findViewById(R.id.flt_upnp_content);
        musicTab = rootView.findViewById(R.id.tv_upnp_music);
        videoTab = rootView.findViewById(R.id.tv_upnp_video);
        pictureTab = rootView.findViewById(R.id.tv_upnp_picture);
        musicTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        pictureTab.setOnClickListener(this);

        // Matches page 0, which loadData makes current. Text sizes stay as the layout sets them
        // until updateTabState first runs.
        pictureTab.setSelected(true);
    }

    @Override
    protected void loadData() {
        fragments = new ArrayList<Fragment>();
        pictureFragment = new UpnpPictureFragment();
        musicFragment = new UpnpMusicFragment();
        videoFragment = new UpnpVideoFragment();
        // The add order fixes the page indices, so reordering these lines needs the same change in
        // updateTabState and onClick.
        fragments.add(pictureFragment);
        fragments.add(videoFragment);
        fragments.add(musicFragment);
        // The fragments are managed by the host activity's fragment manager, not by this
        // fragment's child manager.
        pagerAdapter = new FragmentTabAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps both hidden pages alive, so no page is destroyed
        // when switching.
        viewPager.setOffscreenPageLimit(2);
        // The listener is added after setCurrentItem(0), so that first selection never reaches
        // updateTabState.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * All tabs are cleared first, then the tab for index is selected at 16sp and the rest are set to
     * 14sp. Any other index selects the picture tab but leaves text sizes unchanged.
     */
    private void updateTabState(int index) {
        pictureTab.setSelected(false);
        videoTab.setSelected(false);
        musicTab.setSelected(false);
        switch (index) {
            case 0:
                pictureTab.setSelected(true);
                pictureTab.setTextSize(16f);
                musicTab.setTextSize(14f);
                videoTab.setTextSize(14f);
                break;
            case 1:
                videoTab.setSelected(true);
                pictureTab.setTextSize(14f);
                musicTab.setTextSize(14f);
                videoTab.setTextSize(16f);
                break;
            case 2:
                musicTab.setSelected(true);
                pictureTab.setTextSize(14f);
                musicTab.setTextSize(16f);
                videoTab.setTextSize(14f);
                break;
            default:
                pictureTab.setSelected(true);
        }
    }

    public TitleBar getTitleBar(){
        return titleBar;
    }

    @Override
    public void onClick(View view) {
        // Views with other ids do nothing. Each case moves the pager, which reaches updateTabState
        // through onPageSelected, then reports an event whose id is specific to that tab.
        switch (view.getId()){
            case R.id.tv_upnp_picture:
                viewPager.setCurrentItem(0);
                AppConfig.reportEvent("10047","");
                break;
            case R.id.tv_upnp_video:
                viewPager.setCurrentItem(1);
                AppConfig.reportEvent("10048","");
                break;
            case R.id.tv_upnp_music:
                viewPager.setCurrentItem(2);
                AppConfig.reportEvent("10049","");
                break;
        }
    }
}
