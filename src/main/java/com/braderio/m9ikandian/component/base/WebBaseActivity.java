package com.braderio.m9ikandian.component.base;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.uikit.webview.ProgressWebView;

/**
 * The web screen of NetworkWebActivity under the hook names its subclass uses, plus a screen-owned
 * loading view that goes once a page has loaded and a content load that runs again when the
 * network returns or a new Intent arrives.
 */
public abstract class WebBaseActivity extends NetworkWebActivity {

    protected abstract void parseIntentData(Intent intent);

    protected abstract void initViews();

    protected abstract ProgressWebView getWebView();

    protected abstract void setupWebView(ProgressWebView webView);

    protected abstract View createHeaderView();

    protected abstract boolean shouldOverrideUrlLoading(WebView view, String url);

    protected abstract void onPageProgressChanged(WebView view, int progress);

    protected abstract void logPageUrl(WebView view, int progress);

    /** Retry after a failed load. */
    protected abstract void reload();

    /** The network is back: load the page again. */
    protected abstract void reloadBaseUrl();

    /** Loads the screen's data for the current connection state. */
    protected abstract void loadContent();

    protected abstract void clearLoadingView();

    @Override
    protected void handleIntent(Intent intent) {
        parseIntentData(intent);
    }

    @Override
    protected void initContent() {
        initViews();
    }

    @Override
    protected ProgressWebView createWebView() {
        return getWebView();
    }

    @Override
    protected void onWebViewReady(ProgressWebView webView) {
        setupWebView(webView);
    }

    @Override
    protected View createTitleView() {
        return createHeaderView();
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    protected void onWebProgressChanged(WebView view, int progress) {
        onPageProgressChanged(view, progress);
    }

    @Override
    protected void onWebLoadFinished(WebView view, int progress) {
        clearLoadingView();
        logPageUrl(view, progress);
    }

    @Override
    protected void onRetryClicked() {
        reload();
    }

    @Override
    protected void onNetworkRestored() {
        reloadBaseUrl();
        loadContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /** Reads the Intent again (a new one after onNewIntent) and reloads page and content. */
    protected void reloadFromIntent() {
        parseIntentData(getIntent());
        reload();
        loadContent();
    }
}
