/*
 * An abstract activity that creates a subclass-supplied ProgressWebView and lays overlay views
 * over the content: a no-network panel, an error panel with tap-to-retry, and a loading view.
 * initView runs initContent, then configures the web view, then registers a connectivity receiver
 * if the device is offline. The web client decides when the error panel shows or hides, using the
 * pageFailed flag shared between onReceivedError and onPageFinished. The retrying flag links the
 * panel's click listeners to the next finished page. The client also serves two script files from
 * app assets instead of the network. Delayed posts on two handlers change view visibility, and
 * onDestroy cancels them.
 */
package com.braderio.m9ikandian.component.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.StorageManager;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;

import java.io.IOException;

public abstract class NetworkWebActivity extends BaseActivity {

    public static final String EXTRA_URL = "extra_url";
    private TextView errorInfo;
    private ImageView errorIcon;
    private ProgressBar pbLoading;
    private TextView errorClickHint;
    /**
     * Runs the 500 ms delayed hide of the error view; its pending posts are dropped in onDestroy.
     */
    private Handler hideHandler = new Handler();
    protected ProgressWebView webView;
    private NetworkReceiver networkReceiver;
    /**
     * Set by a retry tap and cleared in onPageFinished, so extra taps are ignored while a retry
     * load is pending.
     */
    private boolean retrying;
    /**
     * Carries the 200 ms delayed posts from showLoading.
     */
    private Handler mHandler = new Handler();
    /**
     * Created lazily on the first showLoading run.
     */
    private View loadingView;
    /**
     * Created only when the activity starts offline.
     */
    private View noNetView;
    /**
     * Created by the first showErrorView call. Hide paths check it for null first, because
     * hideErrorViewDelayed does not.
     */
    private View errorView;
    private boolean titleHasError;
    /** Set when the page itself fails to load, so that load's onPageFinished keeps the error view. */
    private boolean pageFailed;

    /**
     * The receiver is registered last, so the no-network panel is added after initContent and the
     * web view have been set up.
     */
    @Override
    protected void initView() {
        initContent();
        initWebView();
        registerNetworkReceiver();
    }

    /**
     * When offline at startup, this both listens for connectivity and shows the no-network panel,
     * which NetworkReceiver or a finished page later hides.
     */
    private void registerNetworkReceiver() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            networkReceiver = new NetworkReceiver();
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, intentFilter);
            addNoNetView();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // If the subclass returns null, nothing is configured and onWebViewReady is never called.
        webView = createWebView();
        if (webView == null) {
            Logger.e(LOG_TAG, "WebView is Null !");
        } else {
            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDatabaseEnabled(true);
            // Network images stay blocked until progress reaches 100 or the page finishes,
            // whichever comes first.
            settings.setBlockNetworkImage(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            //https 页面只混合加载 http 图片等被动内容，不加载 http 脚本和框架
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if (StorageManager.getInstance().getCacheDir() != null) {
                settings.setDatabasePath(StorageManager.getInstance().getCacheDir().getAbsolutePath());
            }
            settings.setDomStorageEnabled(true);
            webView.requestFocus();
            webView.setProgressListener(new ProgressWebView.ProgressListener() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // This unblocks images at full progress, possibly before onPageFinished does
                    // the same.
                    if (progress == 100) {
                        view.getSettings().setBlockNetworkImage(false);
                    }
                    NetworkWebActivity.this.onWebProgressChanged(view, progress);
                }

                @Override
                public void onPageFinished(WebView view, String title, boolean titleHasError) {
                    // The title comes from the ProgressWebView listener, not from the WebView
                    // itself.
                    NetworkWebActivity.this.onTitleChanged(title);
                    // titleHasError is cleared on every page start and set here from the listener.
                    // Nothing in this class reads it.
                    NetworkWebActivity.this.titleHasError = titleHasError;
                }

            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Both per-page flags are reset so that results from the previous page do not
                    // carry over.
                    NetworkWebActivity.this.titleHasError = false;
                    pageFailed = false;
                    webView.getSettings().setBlockNetworkImage(true);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The subclass hook is always given 100 here, whatever the real progress is.
                    NetworkWebActivity.this.onWebLoadFinished(view, 100);
                    webView.getSettings().setBlockNetworkImage(false);
                    // Clearing retrying here lets the error panel accept a new retry tap.
                    retrying = false;
                    // Offline at finish always shows the error panel, whatever pageFailed says.
                    // Online, the panel is hidden after a delay unless the main frame failed, and
                    // the no-network panel is hidden.
                    if (!NetworkUtils.isNetworkConnected(M9iApp.mContext)) {
                        showErrorView();
                    } else {
                        if (errorView != null && !pageFailed) {
                            // Only hide when the error view exists, because hideErrorViewDelayed
                            // uses errorView without a null check; a failed load keeps it.
                            hideErrorViewDelayed();
                        }
                        if (noNetView != null) noNetView.setVisibility(View.GONE);

                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return NetworkWebActivity.this.shouldOverrideUrl(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (Build.VERSION.SDK_INT < 21) {
                        String url = "";
                        view.loadUrl("javascript:document.body.innerHTML=\"" + url + "\"");
                    }
                    String title = view.getTitle();

                    // An empty title, or one containing "error" in any case or "找不到", counts as a
                    // failure. For example, "Page error" shows the panel.
                    if (TextUtils.isEmpty(title) || title.toLowerCase().contains("error") || title.contains("找不到")) {
                        // Only the page itself failing keeps the view past onPageFinished.
                        pageFailed = request == null || request.isForMainFrame();
                        showErrorView();
                    } else {
                        // A usable title hides an existing error panel after the usual delay.
                        if (errorView != null) {
                            hideErrorViewDelayed();
                        }
                    }

                }

                // Before API 23 WebView reports a failed load only through this overload.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // The null request makes pageFailed true whenever the title counts as an
                    // error.
                    onReceivedError(view, null, null);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load rather than proceeding with it.
                    handler.cancel();
                }


                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    //拦截jquery和mui资源文件 直接从本地读取
                    if (url.contains("jquery-2.1.4.min.js")) {
                        return loadAssetResponse("jquery-2.1.4.min.js");
                    } else if (url.contains("mui.min.js")) {
                        return loadAssetResponse("mui.min.js");
                    }
                    return super.shouldInterceptRequest(view, url);
                }


                // The API 21+ overload turns the request's Uri into a string and applies the same
                // two matches.
                @TargetApi(21)
                @Override

                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    //拦截jquery和mui资源文件 直接从本地读取
                    String url = request.getUrl() + "";
                    if (url.contains("jquery-2.1.4.min.js")) {
                        return loadAssetResponse("jquery-2.1.4.min.js");
                    } else if (url.contains("mui.min.js")) {
                        return loadAssetResponse("mui.min.js");
                    }
                    return super.shouldInterceptRequest(view, request);
                }

                // If the asset cannot be opened, this returns null, which tells WebView to load
                // the resource from the network as usual.
                private WebResourceResponse loadAssetResponse(String assetName) {
                    WebResourceResponse response = null;
                    try {
                        response = new WebResourceResponse("application/x-javascript",
                                "utf-8", getAssets().open(assetName));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return response;
                }
            });
            onWebViewReady(webView);
        }
    }

    protected void onTitleChanged(String title) {

    }

    protected void onWebLoadFinished(WebView webView, int progress) {

    }

    protected void onWebProgressChanged(WebView webView, int progress) {

    }


    /**
     * Inflates the loading view on first use, so callers need no null check.
     */
    private void applyLoadingVisibility(boolean show) {
        if (loadingView == null) {
            addLoadingView();
        }
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }
    /**
     * The change is applied 200 ms later, in posting order. showLoading(true) followed 100 ms
     * later by showLoading(false) makes the view visible briefly, then hides it.
     */
    public void showLoading(final boolean show) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyLoadingVisibility(show);
            }
        },200);
    }
    /**
     * The view is added to the window through addContentView rather than to contentLayout, so it
     * covers the whole content area.
     */
    private void addLoadingView() {
        loadingView = LayoutInflater.from(this).inflate(R.layout.view_loading, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        getWindow().addContentView(loadingView, layoutParams);
    }
    /**
     * Tapping anywhere on the panel opens the system wifi settings.
     */
    private void addNoNetView() {
        noNetView = LayoutInflater.from(this).inflate(R.layout.com_no_net, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(noNetView, layoutParams);
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    /**
     * The first call inflates the panel in its layout's default state. Later calls restore the
     * error state after a retry spinner. The message text is set every time.
     */
    private void showErrorView() {
        if (errorView == null) {
            initErrorView();
        } else {
            errorIcon.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorClickHint.setVisibility(View.VISIBLE);
        }
        errorInfo.setText(R.string.conn_error_check_net_first);
    }

    /**
     * Requires the panel to exist; it is called only from the panel's own click listeners.
     */
    private void showRetryLoading() {
        errorIcon.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        errorClickHint.setVisibility(View.GONE);
        errorInfo.setText("玩命加载中...");
    }

    /**
     * Visibility is checked again when the post runs, 500 ms later. errorView must be non-null
     * when this is called.
     */
    private void hideErrorViewDelayed() {
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (errorView.getVisibility() == View.VISIBLE)
                    errorView.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Both the hint and the whole panel start a retry. The retrying flag makes the second of two
     * quick taps do nothing.
     */
    private void initErrorView() {
        errorView = LayoutInflater.from(this).inflate(R.layout.com_web_error, null);
        errorIcon = errorView.findViewById(R.id.iv_error_web_error_com);
        pbLoading = errorView.findViewById(R.id.pb_loading_web_error_com);
        errorInfo = errorView.findViewById(R.id.tv_info_web_error_com);
        errorClickHint = errorView.findViewById(R.id.tv_click_web_error_com);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(errorView, layoutParams);
        errorClickHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry needs a web view and no retry already pending.
                if (webView != null && !retrying) {
                    retrying = true;
                    showRetryLoading();
                    onRetryClicked();
                }
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && !retrying) {
                    retrying = true;
                    showRetryLoading();
                    onRetryClicked();
                }
            }
        });
    }

    /**
     * Default does nothing; it is called only when the no-network panel exists.
     */
    protected void onNetworkRestored() {

    }

    /**
     * Default does nothing. retrying stays true until some page finishes, so if an override starts
     * no load, later taps are ignored.
     */
    protected void onRetryClicked() {

    }

    protected abstract void initContent();

    /**
     * Called once from initView; the returned view gets all settings and clients.
     */
    protected abstract ProgressWebView createWebView();

    protected abstract void onWebViewReady(ProgressWebView webView);

    protected abstract boolean shouldOverrideUrl(WebView view, String url);


    /**
     * Resetting the field lets both the receiver and onDestroy call this safely in sequence; a
     * receiver that is not registered raises IllegalArgumentException, which is caught.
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

    /**
     * Runs on every start, asking the page to refresh through its refreshPage function.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //通知网页刷新数据
        webView.loadUrl("javascript: refreshPage()");
    }

    /**
     * Pending delayed posts are removed so that no visibility change runs after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        unregisterNetworkReceiver();
        mHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Hides the no-network panel and stops listening once a mobile or wifi connection is up.
     */
    private class NetworkReceiver extends BroadcastReceiver {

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
                if ((mobNetInfo != null && mobNetInfo.isConnected())
                        || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    // noNetView is always set when this receiver is registered, since
                    // registerNetworkReceiver creates both together.
                    if (noNetView != null) {
                        noNetView.setVisibility(View.GONE);
                        onNetworkRestored();
                        unregisterNetworkReceiver();
                    }
                }
            }
        }
    }

}
