/*
 * Shows one collection tab as a web page whose address comes from the CollectionTabInfo passed in
 * through the fragment arguments. initData takes the URL into mBaseUrl, and initWebView, onReload
 * and onRetry all load that same address. Page links are never followed inside the WebView:
 * shouldOverrideUrl sends certain URLs to native activities and drops the rest. Page script talks
 * back through the JitvAppClass bridge into handleJsCall, which can close the host activity with a
 * result or end a pull-down refresh. Pull-to-refresh is handed to the page's script. The loading
 * overlay is hidden when progress reaches 100 or when the device is offline.
 */
package com.braderio.m9ikandian.component.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.component.activity.ComWebActivity;
import com.braderio.m9ikandian.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.component.base.BaseWebFragment;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.entity.CollectionTabInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.ApiCallback;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;

public class CollectTabFragment extends BaseWebFragment implements ApiCallback,
        NetworkCallback, JitvAppClass.JavascriptListener {

    /**
     * newInstance stores the tab info under this key and initData reads it back, so both must use
     * the same key.
     */
    private static final String EXTRA_TAB_INFO_KEY = "extra_tab_info";
    private final String LOG_TAG = "CollectTabFragment";
    private CollectionTabInfo tabInfo;
    /**
     * Stays null when the arguments hold no tab info, and every load in this class uses it.
     */
    private String mBaseUrl;
    private boolean userVisible;
    public static final int REQUEST_CODE = 121;
    private SpringView springView;
    private RelativeLayout loadingLayout;

    /**
     * Keeping the tab info in the arguments bundle, not in a field, means the system can restore
     * it when it recreates the fragment.
     */
    public static CollectTabFragment newInstance(CollectionTabInfo tabInfo) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TAB_INFO_KEY, tabInfo);
        CollectTabFragment tabFragment = new CollectTabFragment();
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_tab;
    }

    @Override
    protected void initData(Bundle arguments) {
        // The cast requires that the stored object is a CollectionTabInfo. If it is absent,
        // tabInfo is null and mBaseUrl is not set.
        tabInfo = (CollectionTabInfo) getArguments().getSerializable(EXTRA_TAB_INFO_KEY);
        if (tabInfo != null) {
            mBaseUrl = tabInfo.getUrl();
        }
    }

    @Override
    protected void initViews() {
        // Must be found before onProgressChanged or onLazyLoad use loadingLayout.
        loadingLayout = findView(R.id.rl_loading);
        initSpringView();
        setRefreshEnabled(false);
        setPushEnabled(false);
    }

    @Override
    protected ProgressWebView getWebView() {
        return findView(R.id.web_home_tab_fr);
    }

    @Override
    protected void onLazyLoad() {
        // Only the offline case acts here. When connected, the page is loaded by initWebView and
        // onReload, not by this method.
        if (!NetworkUtils.isConnected(getActivity())) {
            loadingLayout.setVisibility(View.GONE);
            showErrorView();
        }
    }

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        // Partial progress leaves the overlay showing. Only a fully loaded page hides it.
        if (newProgress == 100) {
            //关闭loading layout
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPageFinished(WebView view, int newProgress) {
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // The checks run in order and the first match wins. For example, a URL containing both
        // "VideoDetails.html" and "selectchannel=zhibotai" opens MovieDetailActivity, not the live
        // page.
        if (url.contains("VideoDetails.html")) {
            Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
            intent.putExtra("url", url);
            // Started for a result, so the outcome returns to this fragment's onActivityResult.
            startActivityForResult(intent,1);
        } else if (url.contains("undercarriage")) {
            Intent intent = new Intent(getActivity(), ComWebActivity.class);
            intent.putExtra("extra_show_title", true);
            intent.putExtra("extra_title_name", "资源已下架");
            intent.putExtra("extra_url", url);
            startActivity(intent);
        } else if (url.contains("selectchannel=zhibotai")) { // 直播
            Intent intent = new Intent(getActivity(), PlayLiveDetailActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
        // Returning true for every URL keeps the WebView on its current page. A URL that matches
        // none of the three checks is simply ignored.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void initWebView(ProgressWebView view) {
        // The bridge is added under the name "JitvAppClass" before loadUrl below, so page script
        // can reach it on the first load. Its calls come back through handleJsCall.
        JitvAppClass jitvAppClass = new JitvAppClass(mActivity, this);
        jitvAppClass.setLiteHttp(liteHttp);
        jitvAppClass.setJavascriptListener(this);
        // Page script reaches the bridge by this global name, so renaming it breaks any script
        // that calls JitvAppClass.
        webView.addJavascriptInterface(jitvAppClass, "JitvAppClass");
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String databasePath = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        // DOM storage and the database live in an app-private "database" directory.
        webSettings.setDatabasePath(databasePath);
        String appCacheDir = getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one. onReload and
        // onRetry set the same mode, so they may show cached content.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(mBaseUrl);
    }

    @Override
    protected void onReload() {
        // Reloads the tab's base URL, not whatever page is showing, using the same cache mode as
        // the first load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(mBaseUrl);
    }

    @Override
    public Object handleJsCall(final String method, final String data) {
        // Bridge methods are called on a WebView background thread, so activity work is posted to
        // the UI thread. The host receives result code 102 with the page's data under
        // "extra_home_tab".
        if ("toHomePage".equals(method)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("extra_home_tab", data);
                    getActivity().setResult(102, intent);
                    getActivity().finish();
                }
            });
        } else if ("navGoBack".equals(method)) {
            getActivity().finish();
        }

        // Only one method name can match per call, so this separate check never runs alongside the
        // branches above.
        if ("endPullDownToRefresh".equals(method)) { // 下拉刷新结束
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRefresh();
                }
            });
        }
        // The bridge gets null back for every method name.
        return null;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read back from the superclass rather than taken from the parameter.
        userVisible = getUserVisibleHint();
        Log.d(LOG_TAG, "setUserVisibleHint: " + userVisible);
        if (userVisible) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onRetry() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(mBaseUrl);
    }

    @Override
    public void onResponse(int id, String body) {
        if (id == UrlConfig.defaultSearchUrl.hashCode()) {
        }
    }


    @Override
    public void onError(int id, HttpException response, int code) {
    }


    @Override
    public void onSuccess(int id, String response, NameValuePair[] headers, HttpStatus params) {

        if (id == UrlConfig.recommendByPoltIdUrl.hashCode()) {
        }
    }

    @Override
    public void onFailure(int id, HttpException response, int code, NameValuePair[] headers, HttpStatus params) {
        if (id == UrlConfig.recommendByPoltIdUrl.hashCode()) {
        }
    }


    private void initSpringView() {
        springView = this.findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.RefreshListener() {
            @Override
            public void onRefresh() {
                if (webView != null) {
                    // Refresh is handled by the page's own script. The header keeps spinning until
                    // the page calls handleJsCall with "endPullDownToRefresh".
                    webView.loadUrl("javascript:jiPullRefresh.pullDownByNative()");
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        //添加头部
        springView.setHeader(new SpringHeader(getActivity()));
    }

    // 停止刷新
    private void stopRefresh() {
        // The null check guards against the callback arriving before initViews has set springView.
        if (springView != null) {
            springView.finishRefresh();
        }
    }
}
