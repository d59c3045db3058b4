/*
 * Shows the user's favourites in two swipeable tabs, each a CollectTabFragment that loads its own
 * favourites page URL. onCreate reads the launch extras, then builds the views, the title bar and
 * the pager in that order. The title bar is added to the container found in initView, and the
 * pager's page listener calls into the title bar. Title-bar tab clicks move the pager and page
 * swipes select the matching tab, so both show the same index. Visible time is reported to TCAgent
 * between onResume and onPause.
 */
package com.braderio.m9ikandian.component.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentActivity;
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

public class NewCollectActivity extends FragmentActivity {

    private NoScrollViewPager viewPager;
    private TitleBar2 titleBar;
    private RelativeLayout titleContainer;

    private List<Fragment> fragments;
    private NewCollectActivity.CollectPagerAdapter pagerAdapter;
    String url = null;
    String urlNoToken = null;
    String from = "homePlayDetailUrl";
    private boolean fromMy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_collection);
        url = getIntent().getStringExtra("url");
        urlNoToken = getIntent().getStringExtra("noTokenUrl");
        // Only the url extra goes through UrlUtils.formatUrl; noTokenUrl is kept as it was
        // received.
        url = UrlUtils.formatUrl(url);
        fromMy = getIntent().getBooleanExtra("fromMy", false);
        // The field's default is replaced by the extra, which is null when the caller did not set
        // it.
        from = getIntent().getStringExtra("from");
        Logger.d("url is CollectDramaActivity = " + url);
        initView();
        initTitleBar();
        initFragments();
    }

    private void initView() {
        titleContainer = findViewById(R.id.rl_add_viewgroup);
        viewPager = findViewById(R.id.vp_collection_pager);
    }


    private void initFragments() {
        fragments = new ArrayList();
        String filmPageUrl = UrlUtils.formatUrl(UrlConfig.favoriteFilmPageUrl);
        String tvPageUrl = UrlUtils.formatUrl(UrlConfig.favoriteTvPageUrl);
        // With fromMy true, both tab URLs get the same typeId parameter appended; otherwise they
        // stay as formatted from UrlConfig.
        if (fromMy){
            filmPageUrl=filmPageUrl+"&typeId=13";
            tvPageUrl=tvPageUrl+"&typeId=13";
        }
        CollectTabFragment collectionTab1 = CollectTabFragment.newInstance(new CollectionTabInfo(filmPageUrl));
        CollectTabFragment collectionTab2 = CollectTabFragment.newInstance(new CollectionTabInfo(tvPageUrl));


        // List order fixes the tab mapping: index 0 is the film page and index 1 the TV page,
        // matching the left and right title tabs.
        fragments.add(collectionTab1);
        fragments.add(collectionTab2);

        // The adapter reads the fragments field directly, so the list must be filled before the
        // adapter is attached.
        pagerAdapter = new NewCollectActivity.CollectPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title bar's highlighted tab in step when the user swipes instead of
                // tapping.
                titleBar.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    public void initTitleBar() {
        titleBar = new TitleBar2(this);
        titleBar.setClickCallBack(new TitleBar2.TitleBarCallback() {
            @Override
            public void onBackClick() {
                NewCollectActivity.this.finish();
            }

            @Override
            public void onLeftTabClick() {
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onRightTabClick() {
                viewPager.setCurrentItem(1);
            }
        });

        // The title reads "My favourites", and the two tabs are labelled for films/TV and for TV
        // stations.
        titleBar.setTitle("我的收藏");
        titleBar.setTabTitles("影视", "电视台");
        titleBar.showTabs();
        // Needs titleContainer from initView; if this ran before initView, addView would be called
        // on a null container.
        titleContainer.addView(titleBar);

    }

    @Override
    protected void onResume() {
        TCAgent.onPageStart(this, "NewCollectActivity");
        super.onResume();
    }


    @Override
    protected void onPause() {
        TCAgent.onPageEnd(this, "NewCollectActivity");
        super.onPause();
    }

    private class CollectPagerAdapter extends FragmentPagerAdapter{

        public CollectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at two to match the two fragments added in initFragments, so adding a tab
            // means changing both.
            return 2;
        }
    }
}
