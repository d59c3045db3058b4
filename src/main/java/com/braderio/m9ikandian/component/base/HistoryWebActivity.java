/*
 * An abstract activity that hosts a ProgressWebView, keeps a list of visited URLs, and waits for
 * connectivity when it starts offline. Subclasses fill in the hooks. onCreate calls handleBundle,
 * then registers the network receiver, then initData, and finally initWebView, whose last step is
 * onWebViewReady. The web client and the progress listener share the firstLoad and pageFailed
 * flags with the error view logic. Network images are blocked from the start of each page until
 * that page finishes.
 */
package com.braderio.m9ikandian.component.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braderio.m9ikandian.common.base.AppBaseActivity;
import com.braderio.m9ikandian.common.utils.StorageManager;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.List;

public abstract class HistoryWebActivity extends AppBaseActivity {

    //链接记录
    protected List<String> history = new ArrayList<>();
    /**
     * Never reset, so onTitleReceived fires only once in the activity's life: the first time
     * progress reaches 100.
     */
    private boolean firstLoad = true;
    /** Set when the page itself fails to load, so that load's onPageFinished keeps the error view. */
    private boolean pageFailed;

    /**
     * Assigned in initWebView during onCreate; onStart relies on it already being set.
     */
    protected ProgressWebView webView;
    /**
     * Non-null only while the receiver is registered.
     */
    private ConnectivityReceiver networkReceiver;

    public ProgressWebView getWebView() {
        return webView;
    }
    /**
     * initData runs before initWebView, so handleBundle and initData have both finished by the
     * time onWebViewReady is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleBundle(savedInstanceState);
        registerNetworkReceiver();
        setupContent();
        initWebView();
    }

    private void setupContent() {
        initData();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // The layout must contain a ProgressWebView with id web; otherwise every call below
        // throws.
        webView = findViewById(R.id.web);
        webView.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setProgressListener(new ProgressWebView.ProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                onWebProgressChanged(view,progress);
                Log.d("Load", "Load=====" + progress);
                // Progress is reported many times per load; only the 100 value takes part in the
                // one-time title callback.
                if (progress == 100) {
                    //首次加载完成时获取网页标题
                    if (firstLoad) {
                        firstLoad = false;
                        Log.d("Load", "Load=1" + view.getUrl());
                        onTitleReceived(view.getTitle());
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String title, boolean titleHasError) {
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at each page start so that a failure on an earlier page does not keep
                // the error view up for this load.
                pageFailed = false;
                // 页面开始加载的时候  先屏蔽网络图片加载
                webView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrl(view,url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is applied only when the URL contains none of the four page names. For
                // example, ".../search.html?q=x" leaves the current title unchanged.
                if (url != null && (!url.contains("VideoDetails.html")) && (!url.contains("zhibotaitest.html")) && (!url.contains("search.html")) && (!url.contains("favorite.html"))) {
                    setPageTitle(webView.getTitle());
                }
                // A finished load hides the error view, unless the page itself failed.
                if (!pageFailed) {
                    showErrorView(false);
                }
                // 页面加载结束后 再加载网络图片
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (Build.VERSION.SDK_INT < 21) {
                    String url = "";
                    view.loadUrl("javascript:document.body.innerHTML=\"" + url + "\"");
                }
                String title = view.getTitle();
                // An empty title, or one containing "error" in any case or "找不到", counts as a
                // failure; "Error 404" shows the error view. pageFailed is set only for main-frame
                // or unknown requests, so a failed sub-resource still shows the view, but the next
                // onPageFinished hides it.
                if(!TextUtils.isEmpty(title)&&(title.toLowerCase().contains("error") || title.contains("找不到"))){
                    pageFailed = request == null || request.isForMainFrame();
                    showErrorView(true);
                }else if(TextUtils.isEmpty(title)){
                    pageFailed = request == null || request.isForMainFrame();
                    showErrorView(true);
                }else{
                    // A normal title means the page itself is usable, so the error view is hidden.
                    showErrorView(false);
                }
            }

            // Before API 23 WebView reports a failed load only through this overload.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // With a null request, pageFailed becomes true whenever the title counts as an
                // error.
                onReceivedError(view, null, null);
            }
        });

        // Images start blocked and are re-enabled only in onPageFinished.
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        //默认屏蔽图片的加载
        settings.setBlockNetworkImage(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The database path is set only when the storage manager has a cache directory.
        if (StorageManager.getInstance().getCacheDir() != null) {
            settings.setDatabasePath(StorageManager.getInstance().getCacheDir().getAbsolutePath());
        }
        // All settings, the client and the listener are in place when this hook runs.
        onWebViewReady(webView);
    }

    /**
     * Duplicates are ignored, so revisiting a URL keeps its old position. With [a, b],
     * addHistory(a) leaves [a, b], and getCurrentUrl still returns b.
     */
    protected void addHistory(String url) {
        //处理history
        if (!history.contains(url)) {
            history.add(url);
        }
    }

    /**
     * Removes the first equal entry; a null or unknown URL is ignored.
     */
    protected void removeHistory(String url) {
        if (url != null && history.contains(url)) {
            history.remove(url);
        }
    }

    /**
     * Returns the second-to-last entry, or null with fewer than two entries. For [a, b, c] it
     * returns b.
     */
    protected String getPreviousUrl() {
        String historyUrl = null;
        if (!history.isEmpty() && history.size() >= 2) {
            historyUrl = history.get(history.size() - 2);
        }
        return historyUrl;
    }

    /**
     * Returns the last entry, or null when the list is empty.
     */
    public String getCurrentUrl() {
        String historyUrl = null;
        if (!history.isEmpty() && history.size() > 0) {
            historyUrl = history.get(history.size() - 1);
        }
        return historyUrl;
    }

    public void clearHistory() {
        if (!history.isEmpty()) {
            history.clear();
        }
    }

    /**
     * Called before anything else in onCreate, with the same bundle, which is null on a first
     * launch.
     */
    public abstract void handleBundle(Bundle savedInstanceState);

    /**
     * Called from the receiver at most once per registration, then the receiver unregisters.
     */
    protected abstract void onNetworkRestored();

    public abstract void onWebViewReady(WebView webView);

    public abstract void onWebProgressChanged(WebView view, int progress);

    public abstract boolean shouldOverrideUrl(WebView view, String url);

    /**
     * Receives true or false from the web client's error and finish callbacks.
     */
    public abstract void showErrorView(boolean isShow);

    public abstract void onTitleReceived(String title);

    public abstract void initData();

    /**
     * Runs on every start, including the first one after onCreate, asking the page to refresh
     * through its refreshPage function.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //通知网页刷新数据
        webView.loadUrl("javascript: refreshPage()");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Registers only when there is no network at creation; if the activity starts online,
     * onNetworkRestored is never called.
     */
    private void registerNetworkReceiver() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            networkReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, intentFilter);
        }
    }

    /**
     * Resetting the field after success lets both the receiver and onDestroy call this without
     * unregistering twice; an IllegalArgumentException from an unregistered receiver is caught.
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    /**
     * Reacts only to connectivity broadcasts and calls back into the enclosing activity.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //如果接受的广播是网络变化的广播
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                //获取到连接管理者对象
                ConnectivityManager connectionMannger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //获取移动数据的状态
                NetworkInfo mobNetInfo = connectionMannger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                //获取wifi状态
                NetworkInfo wifiNetInfo = connectionMannger.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Only a connected mobile or wifi network counts as restored.
                if ((mobNetInfo != null && mobNetInfo.isConnected())
                        || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    onNetworkRestored();
                    // Unregistering right after the callback makes the restore hook run once.
                    unregisterNetworkReceiver();
                }
            }
        }
    }
}
