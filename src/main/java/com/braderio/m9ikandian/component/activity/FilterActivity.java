/*
 * Shows a category filter page in a WebView and turns certain links tapped in it into native
 * screens. handleIntent supplies the HomeTabInfo: its name titles the bar and its resource id goes
 * into the page URL. initContent and initData build the loading overlay and title bar, and
 * onWebViewReady attaches the script bridge and loads the page only when the network is up.
 * shouldOverrideUrl matches substrings of each navigated URL to pick a target activity, while
 * onNetworkRestored and onRetryClicked reload the same mBaseUrl. Page script reaches handleJsCall
 * to open search or close the screen.
 */
package com.braderio.m9ikandian.component.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.common.util.ActivityNavigator;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.base.NetworkWebActivity;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.component.View.title.TitleBar2;
import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

/**
 * 分类筛选页
 */
public class FilterActivity extends NetworkWebActivity implements NetworkCallback, JitvAppClass.JavascriptListener {
    /**
     * Intent extra key under which callers pass the HomeTabInfo; handleIntent replaces the default
     * instance with whatever is stored there, so a missing extra leaves the field null.
     */
    public static final String EXTRA_TYPE = "extra_type";
    
    /**
     * Starts as an empty instance and is replaced in handleIntent; setupTitleBar and
     * onWebViewReady read its name and resource id afterwards.
     */
    private HomeTabInfo homeTabInfo = new HomeTabInfo();
    
    private TitleBar2 titleBar;
    private RelativeLayout addViewGroup;
    private RelativeLayout loadingContainer;

    /**
     * Page URL built once in onWebViewReady and reused by both reload paths; it stays null until
     * that method has run.
     */
    private String mBaseUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    protected void handleIntent(Intent intent) {
        homeTabInfo = (HomeTabInfo) intent.getSerializableExtra(EXTRA_TYPE);
    }

    @Override
    protected void initContent() {
        addViewGroup = findViewById(R.id.rl_add_viewgroup);
        // The loading layout fills this container until onWebProgressChanged reports 100 and hides
        // it.
        loadingContainer = findView(R.id.rl_add_view_stub);

        // Inflated without a parent, so the full-size layout params are supplied in the addView
        // call below.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_loading,null);
        loadingContainer.addView(view,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected ProgressWebView createWebView() {
        return findView(R.id.web_com_web_ac);
    }

    @Override
    protected void initData() {
        setPageName("FilterActivity");
        setupTitleBar();
    }

    /**
     * Builds the title bar in code and appends it to addViewGroup; back finishes the screen and
     * both tab clicks do nothing. It needs addViewGroup from initContent and homeTabInfo from
     * handleIntent to be set first.
     */
    public void setupTitleBar() {
        titleBar = new TitleBar2(FilterActivity.this);
        titleBar.setClickCallBack(new TitleBar2.TitleBarCallback() {
            @Override
            public void onBackClick() {
                FilterActivity.this.finish();
            }

            @Override
            public void onLeftTabClick() {

            }

            @Override
            public void onRightTabClick() {

            }
        });
        titleBar.setTitle(homeTabInfo.getName());
        addViewGroup.addView(titleBar);
    }

    @Override
    protected View createTitleView() {
        // No base-class title view, since setupTitleBar adds its own bar to addViewGroup.
        return null;
    }

    @Override
    protected void refresh() {

    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onWebViewReady(ProgressWebView webView) {
        JitvAppClass appClass = new JitvAppClass(this, this);
        appClass.setLiteHttp(liteHttp);
        appClass.setJavascriptListener(this);
        // Page script reaches the app under the name "JitvAppClass"; its calls come back through
        // handleJsCall.
        this.webView.addJavascriptInterface(appClass, "JitvAppClass");

        // For example resource id 5 gives siftingsUrl followed by "?videoType=5", which is then
        // passed through UrlUtils.formatUrl.
        mBaseUrl = UrlUtils.formatUrl(UrlConfig.siftingsUrl + "?videoType="
                + homeTabInfo.getResourceId());

        // With no network the page is not loaded here; onNetworkRestored or onRetryClicked load
        // mBaseUrl later.
        if (NetworkUtils.isNetworkAvailable(this)) {
            this.webView.loadUrl(mBaseUrl);
        }
    }

    /**
     * Checks the formatted URL against substrings in a fixed order, so the first match wins:
     * nextPage=1 opens a detail screen, allchannel1.html, Reply.html and the game or application
     * detail pages open NextUrlActivity, and undercarriage opens ComWebActivity. A match returns
     * true so the WebView does not load the URL itself; any other URL returns false and loads in
     * place.
     */
    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        String loadUrl = UrlUtils.formatUrl(url);
        boolean shouldOverride = false;
        Logger.e("\u52A0\u8F7D\u7F51\u5740=>" + loadUrl);
        if(loadUrl.contains("nextPage=1")) {
            Intent intent = new Intent();
            intent.putExtra("url", loadUrl);
            // Within nextPage=1 links, live channel URLs go to PlayLiveDetailActivity with the
            // title hidden; all others go to MovieDetailActivity carrying only the url extra.
            if(loadUrl.contains("selectchannel=zhibotai")) {
                intent.putExtra("show",false);
                intent.putExtra("from", "homePlayDetailUrl");
                intent.setClass(this, PlayLiveDetailActivity.class);
            }else {
                intent.setClass(this, MovieDetailActivity.class);
            }
            startActivity(intent);
            shouldOverride = true;
        }else if(loadUrl.contains("allchannel1.html")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", loadUrl);
            bundle.putBoolean("show",true);
            bundle.putString("from", "homePlayDetailUrl");
            Intent intent = new Intent();
            intent.setClass(this,NextUrlActivity.class);
            intent.putExtras(bundle);
            // Unlike the other branches this one starts for a result, with request code 3 and a
            // slide-left transition.
            startActivityForResult(intent,3);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            shouldOverride = true;
        }else if(loadUrl.contains("Reply.html")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", loadUrl);
            bundle.putBoolean("show",false);
            ActivityNavigator.launch(this, NextUrlActivity.class, bundle, false);
            shouldOverride = true;
        }else if(loadUrl.contains("GameDetails.html") || loadUrl.contains("ApplicationDetail.html")){
            Bundle bundle = new Bundle();
            bundle.putString("url", loadUrl);
            bundle.putBoolean("show",false);
            ActivityNavigator.launch(this, NextUrlActivity.class, bundle, false);
            shouldOverride = true;
        }else if(loadUrl.contains("undercarriage")) {
            // Opens the URL in ComWebActivity with a visible title saying the resource has been
            // taken down.
            Intent intent2 = new Intent(this,ComWebActivity.class);
            intent2.putExtra("extra_show_title",true);
            intent2.putExtra("extra_title_name","资源已下架");
            intent2.putExtra("extra_url",loadUrl);
            startActivity(intent2);
            shouldOverride = true;
        }
        return shouldOverride;
    }


    @Override
    protected void onWebProgressChanged(WebView webView, int progress) {
        // Only full progress hides the overlay, and nothing here makes it visible again, so later
        // loads show no overlay.
        if(progress==100){
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onWebLoadFinished(WebView webView, int progress) {

    }

    @Override
    protected void onNetworkRestored() {
        // Reloads the page built in onWebViewReady; that method must have run for mBaseUrl to be
        // set.
        webView.loadUrl(mBaseUrl);
    }

    @Override
    protected void onRetryClicked() {
        webView.loadUrl(mBaseUrl);
    }

    @Override
    protected void onClick(View v, int id) {

    }

    @Override
    public void onResponse(int requestId, String body) {

    }

    @Override
    public void onError(int requestId, HttpException error, int statusCode) {

    }

    @Override
    public Object handleJsCall(String methodName, String param) {

        if ("toSearchPage".equals(methodName)) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("extra_search", false);
            intent.putExtra("extra_search_text", "");
            intent.putExtra("url", UrlConfig.searchUrl);
            intent.putExtra("show", false);
            intent.putExtra("from", "search_data");
            startActivity(intent);
            return param;
        } else if ("navGoBack".equals(methodName)) {
            finish();
        }

        return null;
    }
}
