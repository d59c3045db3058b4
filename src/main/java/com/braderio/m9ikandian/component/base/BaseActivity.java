package com.braderio.m9ikandian.component.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.LiteHttp;
import com.tendcloud.tenddata.TCAgent;

/**
 * Base screen: a frame with a title area over a content area. onCreate reads the Intent, inflates
 * the subclass layout into the content area, then runs initView, initData and adds the title view.
 * Clicks on views given this listener arrive at onClick(View, int).
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected String LOG_TAG = getClass().getSimpleName();
    /** Holds the subclass layout and the overlays laid over it. */
    protected RelativeLayout contentLayout;
    /** The title area; popups drop down from it. */
    protected View anchorView;
    protected LiteHttp liteHttp;
    private String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        anchorView = findViewById(R.id.fl_title_base);
        contentLayout = findViewById(R.id.rl_content_base);
        liteHttp = M9iApp.getInstance().getHttpClient();
        handleIntent(getIntent());
        LayoutInflater.from(this).inflate(getLayoutId(), contentLayout, true);
        initView();
        initData();
        // The title comes last: some screens set its text in initData.
        View titleView = createTitleView();
        if (titleView != null) {
            ((FrameLayout) anchorView).addView(titleView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.titlebar_height)));
        }
    }

    protected abstract int getLayoutId();

    protected void handleIntent(Intent intent) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /** The title bar, or null for none. */
    protected abstract View createTitleView();

    protected abstract void refresh();

    protected abstract void onClick(View v, int id);

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** The page name reported to the statistics agent while the screen is in front. */
    protected void setPageName(String name) {
        pageName = name;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageName != null) {
            TCAgent.onPageStart(this, pageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageName != null) {
            TCAgent.onPageEnd(this, pageName);
        }
    }
}
