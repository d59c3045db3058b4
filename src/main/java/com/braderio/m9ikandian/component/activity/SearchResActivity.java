/*
 * Minimal web screen on NetworkWebActivity that shows the common web layout and its WebView, with
 * no title view and no native handling of links, network changes or clicks.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.component.base.NetworkWebActivity;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;

public class SearchResActivity extends NetworkWebActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initContent() {

    }

    @Override
    protected ProgressWebView createWebView() {
        return findView(R.id.web_com_web_ac);
    }

    @Override
    protected void initData() {
        setPageName(SearchResActivity.class.getSimpleName());
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void onWebViewReady(ProgressWebView view) {
        webView.loadUrl("");
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // Returning false for every address lets the WebView load all links in place.
        return false;
    }

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {

    }

    @Override
    protected void onWebLoadFinished(WebView view, int newProgress) {

    }

    @Override
    protected void onNetworkRestored() {

    }

    @Override
    protected void onRetryClicked() {

    }

    @Override
    protected void onClick(View v, int id) {

    }
}
