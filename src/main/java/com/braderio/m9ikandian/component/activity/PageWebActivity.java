package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.component.View.titlebar.TitleBar.TitleBarBuilder;
import com.braderio.m9ikandian.component.base.NetworkWebActivity;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;

/**
 * Web screen that shows the page URL its starter hands it (extra "extra_url" unless a subclass
 * names another key) under a fixed title, with the JitvAppClass bridge; the page's navGoBack
 * call closes it.
 */
public abstract class PageWebActivity extends NetworkWebActivity implements JitvAppClass.JavascriptListener {

    protected String mUrl;

    /** Title shown in the title bar. */
    protected abstract int getTitleRes();

    /** The URL this screen shows; by default the starter's "extra_url". */
    protected String readUrl(Intent intent) {
        return intent.getStringExtra(EXTRA_URL);
    }

    /** The page asked to go back, with its data. */
    protected void onGoBack(String data) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_web;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mUrl = readUrl(intent);
    }

    @Override
    protected void initContent() {
    }

    @Override
    protected ProgressWebView createWebView() {
        return findView(R.id.web_page_web);
    }

    @Override
    protected void onWebViewReady(ProgressWebView webView) {
        JitvAppClass jitvAppClass = new JitvAppClass(this, null);
        jitvAppClass.setLiteHttp(liteHttp);
        jitvAppClass.setJavascriptListener(this);
        webView.addJavascriptInterface(jitvAppClass, "JitvAppClass");
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    protected void onRetryClicked() {
        webView.loadUrl(mUrl);
    }

    @Override
    protected void onNetworkRestored() {
        webView.loadUrl(mUrl);
    }

    @Override
    public Object handleJsCall(String method, final String data) {
        if ("navGoBack".equals(method)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onGoBack(data);
                }
            });
        }
        return null;
    }

    @Override
    protected View createTitleView() {
        return new TitleBarBuilder(this).setTitle(getString(getTitleRes())).build();
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void onClick(View v, int id) {
    }
}
