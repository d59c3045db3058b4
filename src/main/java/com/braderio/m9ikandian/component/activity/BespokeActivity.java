/*
 * Shows the user's reservations as two pager pages, film and TV, each a CollectTabFragment loading
 * its own order URL. onCreate reads the intent extras, finds the container and pager, builds the
 * TitleBar2 into the container, then fills the pager. Tab clicks in the title bar set the pager
 * page and page changes select the matching tab, which keeps both on the same index. onResume and
 * onPause report the page to TCAgent analytics.
 */
package com.braderio.m9ikandian.component.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.tendcloud.tenddata.TCAgent;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.title.TitleBar2;
import com.braderio.m9ikandian.component.fragment.CollectTabFragment;
import com.braderio.m9ikandian.entity.CollectionTabInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.uikit.NoScrollViewPager;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约
 */
public class BespokeActivity extends  FragmentActivity {
    private  TitleBar2 titleBar;
    private  RelativeLayout containerView;
    private  NoScrollViewPager viewPager;
    private  List<Fragment> fragments;
    private  TabPagerAdapter pagerAdapter;
    String url=null;
    String urlNoToken=null;
    /**
     * The default is replaced in onCreate by the "from" extra, which is null when that extra is
     * absent.
     */
    String fromSource = "homePlayDetailUrl";
    private boolean fromMy = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_collection);
        url = getIntent().getStringExtra("url");
        urlNoToken = getIntent().getStringExtra("noTokenUrl");
        url = UrlUtils.formatUrl(url);
        fromSource = getIntent().getStringExtra("from");
        fromMy = getIntent().getBooleanExtra("fromMy", false);
        // The single-argument form logs under the Logger tag, not under an activity tag.
        Logger.d("url is CollectDramaActivity = " + url);
        // initView must run before initTitleBar, which adds the title bar to containerView.
        initView();
        initTitleBar();
        initData();
    }

    private  void initView(){
        containerView = findViewById(R.id.rl_add_viewgroup);
        viewPager = findViewById(R.id.vp_collection_pager);
    }

    private  void initData(){
        fragments = new ArrayList<>();
        String filmUrl= UrlUtils.formatUrl(UrlConfig.orderFilmPageUrl);
        String tvUrl=UrlUtils.formatUrl(UrlConfig.orderTvPageUrl);
        // When the fromMy extra is true, both URLs get typeId=13 appended, e.g. the formatted film
        // URL followed by &typeId=13.
        if(fromMy){
            filmUrl =filmUrl+"&typeId=13";
            tvUrl = tvUrl + "&typeId=13";
        }
        CollectTabFragment filmFragment = CollectTabFragment.newInstance(new CollectionTabInfo(filmUrl));
        CollectTabFragment tvFragment = CollectTabFragment.newInstance(new CollectionTabInfo(tvUrl));
        // List order fixes the tab order: index 0 (film) matches the left tab 影视 and index 1 (TV)
        // matches the right tab 电视节目.
        fragments.add(filmFragment);
        fragments.add(tvFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position){
                // Keeps the title tab in step when the page changes.
                titleBar.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initTitleBar(){
        titleBar = new TitleBar2(this);
        titleBar.setClickCallBack(new TitleBar2.TitleBarCallback() {
            @Override
            public  void onBackClick(){
                finish();
            }

            @Override
            public  void onLeftTabClick() {
                // The left and right tabs map to pager indices 0 and 1.
                viewPager.setCurrentItem(0);
            }

            @Override
            public  void onRightTabClick(){
                viewPager.setCurrentItem(1);
            }
        });
        titleBar.setTitle("我的预约");
        titleBar.setTabTitles("影视","电视节目");
        titleBar.showTabs();
        containerView.addView(titleBar);
    }

    @Override
    protected void onResume() {
        // TCAgent page start and end are paired in onResume and onPause under the same name.
        TCAgent.onPageStart(this, "BespokeActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        TCAgent.onPageEnd(this, "BespokeActivity");
        super.onPause();
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2, matching the two fragments added in initData.
            return 2;
        }
    }
}
