/*
 * Builds a vertical layout with an optional title view over a frame that holds the subclass
 * layout. The loading and error overlays are inflated into that frame only when first needed, so
 * whichever is added later draws over the other. The subclass supplies the WebView, which gets
 * JavaScript, DOM storage and UTF-8 before the subclass sees it; its client forwards progress,
 * page-finish, error and URL decisions to overridable hooks. A connectivity receiver exists only
 * after an offline start and is removed on the first reconnection or in onDestroyView.
 */
package com.braderio.m9ikandian.component.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.LiteHttp;

/**
 * Fragment around a ProgressWebView. initData reads the arguments before the layout is inflated,
 * then initViews, the WebView setup (initWebView) and initListener run; onLazyLoad runs once when
 * the fragment is first visible. A failed page shows an error view whose tap calls onRetry; when
 * the fragment started offline, the network coming back calls onReload.
 */
public abstract class BaseWebFragment extends Fragment {

    protected FragmentActivity mActivity;
    protected ProgressWebView webView;
    protected LiteHttp liteHttp;
    /** The view from getTitleView, or null. */
    protected View mTitleView;
    /** The fragment's own layout. */
    protected View mContentView;
    private FrameLayout contentFrame;
    private View errorView;
    private View loadingView;
    /**
     * Remembered so setLoadingVisible can be called before onCreateView; the stored state is
     * applied once the frame exists.
     */
    private boolean loadingVisible;
    /**
     * Never reset, so onLazyLoad runs at most once per fragment instance, even when the view is
     * recreated.
     */
    private boolean lazyLoaded;
    /**
     * Non-null only while the receiver is registered.
     */
    private BroadcastReceiver networkReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        liteHttp = M9iApp.getInstance().getLiteHttp();
        // Arguments are read before any view exists, so initData must not touch views.
        initData(getArguments());
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        contentFrame = new FrameLayout(mActivity);
        // Inflated against the frame so its layout params suit a FrameLayout, then added by hand.
        mContentView = inflater.inflate(getLayoutId(), contentFrame, false);
        contentFrame.addView(mContentView);
        mTitleView = getTitleView();
        if (mTitleView != null) {
            root.addView(mTitleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Height 0 with weight 1 lets the frame take all the height the title leaves.
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Applies a loading state requested before the views existed; contentFrame is set by this
        // point.
        setLoadingVisible(loadingVisible);
        initViews();
        webView = getWebView();
        if (webView != null) {
            // The base settings and clients go on first, so initWebView can change them. A
            // WebViewClient set there replaces the base one, and with it the error view and hook
            // forwarding.
            setupWebView();
            initWebView(webView);
        }
        initListener();
        // Registers only if the device is offline at this moment.
        registerNetworkReceiver();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is already visible when created, because an earlier
        // setUserVisibleHint call could have arrived while contentFrame was still null.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // contentFrame stays null until onCreateView, so a visibility change before the view
        // exists waits for onActivityCreated.
        if (isVisibleToUser && contentFrame != null) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (!lazyLoaded) {
            // Set before the hook runs, so a re-entrant call cannot run it twice.
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setProgressListener(new ProgressWebView.ProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                BaseWebFragment.this.onProgressChanged(view, progress);
            }

            // Page-finish comes from the WebViewClient instead; this listener only relays
            // progress.
            @Override
            public void onPageFinished(WebView view, String title, boolean titleHasError) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrl(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished page is reported as progress 100.
                BaseWebFragment.this.onPageFinished(view, 100);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // As in the web screens: an empty title, or one naming an error, counts as failed.
                String title = view.getTitle();
                if (TextUtils.isEmpty(title) || title.toLowerCase().contains("error") || title.contains("找不到")) {
                    showErrorView();
                }
                // The hook runs on every error, whether or not the title test showed the error
                // view.
                BaseWebFragment.this.onReceivedError(view, error.getErrorCode());
            }
        });
    }

    /** Offline at creation: the first connected broadcast hides the error view and calls onReload. */
    private void registerNetworkReceiver() {
        if (!NetworkUtils.isNetworkConnected(mActivity)) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // CONNECTIVITY_CHANGE also fires on disconnects, and only a connected state
                    // acts.
                    if (NetworkUtils.isNetworkConnected(context)) {
                        setErrorVisible(false);
                        onReload();
                        // Unregistering here makes onReload run only once; the null reset that
                        // follows keeps onDestroyView from unregistering again.
                        unregisterNetworkReceiver();
                    }
                }
            };
            mActivity.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            mActivity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the receiver with the view, since it was registered on the activity and would
        // otherwise outlive the fragment's view.
        unregisterNetworkReceiver();
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected void initData(Bundle arguments) {
    }

    protected void initViews() {
    }

    protected abstract ProgressWebView getWebView();

    protected void initWebView(ProgressWebView webView) {
    }

    protected void initListener() {
    }

    /** A view placed above the layout, or null. */
    protected View getTitleView() {
        return null;
    }

    protected void onLazyLoad() {
    }

    protected void onProgressChanged(WebView view, int progress) {
    }

    protected void onPageFinished(WebView view, int progress) {
    }

    protected void onReceivedError(WebView view, int errorCode) {
    }

    /**
     * false lets the WebView load the URL itself.
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    /** The network came back after an offline start. */
    protected void onReload() {
    }

    /** The error view was tapped. */
    protected void onRetry() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Searches only the subclass layout, not the title view or the overlays.
        return (T) mContentView.findViewById(id);
    }

    public void showErrorView() {
        setErrorVisible(true);
    }

    public void setErrorVisible(boolean visible) {
        if (errorView == null) {
            // Hiding a view that was never made needs no work.
            if (!visible) {
                return;
            }
            errorView = LayoutInflater.from(mActivity).inflate(R.layout.com_web_error, contentFrame, false);
            ((TextView) errorView.findViewById(R.id.tv_info_web_error_com)).setText(R.string.conn_error_check_net_first);
            // Added after the content, so it covers the page.
            contentFrame.addView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden before onRetry, so the retry can show it again on another failure.
                    errorView.setVisibility(View.GONE);
                    onRetry();
                }
            });
        }
        errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** May be called before the views exist; the state is applied when they are made. */
    public void setLoadingVisible(boolean visible) {
        loadingVisible = visible;
        // Before onCreateView only the flag is kept.
        if (contentFrame == null) {
            return;
        }
        if (loadingView == null) {
            if (!visible) {
                return;
            }
            loadingView = LayoutInflater.from(mActivity).inflate(R.layout.view_loading, contentFrame, false);
            // Added on top of whatever the frame holds now, including an error view made earlier.
            contentFrame.addView(loadingView);
        }
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Whether pull-down refresh is offered; the base has no pull gesture of its own. */
    public void setRefreshEnabled(boolean enabled) {
    }

    /** Whether push-up loading is offered; the base has no push gesture of its own. */
    public void setPushEnabled(boolean enabled) {
    }
}
