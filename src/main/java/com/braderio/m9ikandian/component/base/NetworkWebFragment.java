/*
 * Adapts the base web fragment to a second set of abstract hooks: each override only forwards its
 * arguments to one abstract method, so a subclass implements these hooks instead of the base ones.
 * The one piece of state it adds is the activity field, which is set just before initData() runs.
 */
package com.braderio.m9ikandian.component.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.uikit.webview.ProgressWebView;

/**
 * The web fragment of BaseWebFragment under the hook names of the web screens
 * (NetworkWebActivity): initContent, onWebViewReady, onWebProgressChanged, onWebLoadFinished,
 * onNetworkRestored and onRetryClicked.
 */
public abstract class NetworkWebFragment extends BaseWebFragment {

    /**
     * Copied from mActivity in initData(Bundle). Only that assignment sets it in the shown code,
     * so it stays null until that hook runs.
     */
    protected FragmentActivity activity;

    protected abstract void initContent();

    protected abstract void initData();

    protected abstract View createHeaderView();

    protected abstract void onWebViewReady(ProgressWebView webView);

    protected abstract void onWebProgressChanged(WebView view, int progress);

    protected abstract void onWebLoadFinished(WebView view, int progress);

    protected abstract void onNetworkRestored();

    protected abstract void onRetryClicked();

    @Override
    protected void initData(Bundle arguments) {
        // Assigned before initData() so the subclass's own data setup can already use activity.
        // The arguments Bundle is not passed on.
        activity = mActivity;
        initData();
    }

    @Override
    protected View getTitleView() {
        return createHeaderView();
    }

    @Override
    protected void initViews() {
        initContent();
    }

    @Override
    protected void initWebView(ProgressWebView webView) {
        onWebViewReady(webView);
    }

    @Override
    protected void onProgressChanged(WebView view, int progress) {
        onWebProgressChanged(view, progress);
    }

    @Override
    protected void onPageFinished(WebView view, int progress) {
        onWebLoadFinished(view, progress);
    }

    @Override
    protected void onReload() {
        onNetworkRestored();
    }

    @Override
    protected void onRetry() {
        onRetryClicked();
    }
}
