/*
 * Opens a general web page from EXTRA_URL, with an optional title bar, and exposes the
 * JitvAppClass bridge to it. Each link the user follows is opened elsewhere: off the backend host
 * in an external app, and on it in a native screen or a new instance of this activity. When the
 * title is "资源已下架", pull-to-refresh is enabled: the native pull calls into the page, and the page
 * ends the refresh with the endPullDownToRefresh bridge call. Between onStart and onStop the
 * activity is registered on CommandBus, and an IDLE connection state while the session is not
 * connected shows a device search popup.
 */
package com.braderio.m9ikandian.component.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.dispatch.ConnectionStateListener;
import com.braderio.m9ikandian.common.dispatch.ConnectionStates;
import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar;
import com.braderio.m9ikandian.component.base.NetworkWebActivity;
import com.braderio.m9ikandian.entity.PlayListServer;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

public class ComWebActivity extends NetworkWebActivity implements ConnectionStateListener, NetworkCallback,
        JitvAppClass.JavascriptListener {
    private final String LOG_TAG = "ComWebActivity";
    /**
     * Activity Extra URL
     */
    public static final String EXTRA_URL = "extra_url";
    /**
     * Activity Extra TITLE
     */
    public static final String EXTRA_TITLE_NAME = "extra_title_name";
    /**
     * Activity Extra show title
     */
    public static final String EXTRA_SHOW_TITLE = "extra_show_title";
    /**
     * 基础URL
     */
    private String mBaseUrl;
    /**
     * Stays null when showTitle is false, and onStateChanged then anchors the popup to anchorView.
     */
    private TitleBar titleBarView;

    /**
     * 标题名字
     */
    private String titleName = "";
    /**
     * 是否资源已下架
     */
    private boolean isOffShelf = false;
    /**
     * 是否显示标题
     */
    private boolean showTitle;
    private SpringView springView;
    private ControlSearchPopup devicePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_com_web;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra(EXTRA_URL);
        // An empty or missing URL is only logged, and processing continues.
        if (TextUtils.isEmpty(mBaseUrl)) {
            Logger.e(LOG_TAG, "this url is Null or \"\"");
        }
        mBaseUrl = UrlUtils.formatUrl(mBaseUrl);

        if (mBaseUrl.contains(UrlConfig.useHelpUrl)) {
            // The help page gets the OS release appended, for example release 9 gives
            // "&deviceType=Android9"; the "&" means the help URL is expected to already carry a
            // query string.
            mBaseUrl += "&deviceType=Android" + Build.VERSION.RELEASE;
        }

        titleName = intent.getStringExtra(EXTRA_TITLE_NAME);
        // The title bar is shown when the extra is absent.
        showTitle = intent.getBooleanExtra(EXTRA_SHOW_TITLE, true);
        if (!TextUtils.isEmpty(titleName)) {
            // Off-shelf mode is chosen by this exact title text, the same text passed when
            // "undercarriage" links are routed here.
            if (titleName.equals("资源已下架")) {
                isOffShelf = true;
            }
        }
    }

    @Override
    protected void initContent() {
        devicePopup = new ControlSearchPopup(this);
        // The popup is created here so that onStateChanged can show it later.
        initSpringView();
    }

    @Override
    protected ProgressWebView createWebView() {
        return findView(R.id.web_com_web_ac);
    }

    @Override
    protected void initData() {
        setPageName(LOG_TAG);
    }

    @Override
    protected View createTitleView() {
        // Returning null leaves the activity without a title bar.
        if (showTitle) {
            titleBarView = new TitleBar.TitleBarBuilder(this).setTitle(titleName).build();
            return titleBarView;
        } else {
            return null;
        }
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void onClick(View v, int id) {

    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void onWebViewReady(ProgressWebView view) {
        JitvAppClass jsInterface = new JitvAppClass(this, this);
        jsInterface.setLiteHttp(liteHttp);
        jsInterface.setJavascriptListener(this);
        webView.addJavascriptInterface(jsInterface, "JitvAppClass");
        // Offline, nothing is loaded here; onNetworkRestored or onRetryClicked loads mBaseUrl
        // later.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.loadUrl(mBaseUrl);
        }
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // A link off the backend's host opens in the browser, away from the page bridge.
        if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(UrlConfig.baseHost).getHost())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (url.contains("myOrder/myOrder")) {
            Intent intent = new Intent(this, LiveReserveActivity.class);
            intent.putExtra(EXTRA_URL, url);
            startActivity(intent);
        } else if (url.contains("undercarriage")) {
            Intent intent = new Intent(this, ComWebActivity.class);
            intent.putExtra(ComWebActivity.EXTRA_SHOW_TITLE, true);
            intent.putExtra(ComWebActivity.EXTRA_TITLE_NAME, "资源已下架");
            intent.putExtra(ComWebActivity.EXTRA_URL, url);
            startActivity(intent);
        } else if (url.contains("feedback")) {  //意见反馈
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra(EXTRA_URL, url);
            startActivity(intent);
        } else {
            // Passes no title extras, so the new screen shows a title bar and takes its title from
            // the page through onTitleChanged.
            Intent intent = new Intent(this, ComWebActivity.class);
            intent.putExtra(EXTRA_URL, url);
            startActivity(intent);
        }
        return true;
    }


    @Override
    protected void onNetworkRestored() {
        webView.loadUrl(mBaseUrl);
    }

    @Override
    protected void onRetryClicked() {
        webView.loadUrl(mBaseUrl);
    }

    @Override
    public void onResponse(int requestId, String result) {
        showLoading(false);
        Logger.i(LOG_TAG, result);
        if (requestId == UrlConfig.pageId1) {
            final PlayListMessage playListMessage = new PlayListMessage();
            playListMessage.parsePlayList(result);
            // Only the first entry's name is stored in the shared AppState.playName; when there is
            // no entry, the earlier value stays.
            PlayListServer.PlayListEntity listEntity = playListMessage.getFirstEntry();
            if (listEntity != null) {
                AppState.playName = listEntity.playName;
            }
        }
    }

    @Override
    public void onError(int requestId, HttpException response, int errorNo) {
        showLoading(false);
        Logger.i(LOG_TAG, "fail " + errorNo);
        // Only failed playlist requests show a toast; other failures are only logged.
        if (requestId == UrlConfig.pageId1) {
            ToastUtil.show(this, "请求服务器播放数据失败");
        }
    }

    @Override
    protected void onTitleChanged(final String title) {
        // The page title is used only when no title was passed in and the bar is shown; the update
        // is posted to the UI thread before it touches the view.
        if (TextUtils.isEmpty(titleName) && showTitle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBarView.setTitle(title);
                }
            });
        }
    }

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {
    }

    @Override
    protected void onWebLoadFinished(WebView view, int progress) {
    }

    @Override
    public Object handleJsCall(String name, String data) {
        if ("navGoBack".equals(name)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else if ("showLoadProgress".equals(name)) {
            showLoading(true);
        }
        if ("endPullDownToRefresh".equals(name)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // stopRefresh does nothing on screens that are not off-shelf, because
                    // springView is null there.
                    stopRefresh();
                }
            });
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with the unregister in onStop, so the bus refers to this
        // activity only while it is started.
        CommandBus.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommandBus.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStateChanged(ConnectionStates.ConnectionState state) {
        switch (state) {
            case IDLE:
                // The popup is shown only for IDLE while the session is not connected, at offset
                // 0,0 under the title bar or anchorView, with the current Wi-Fi state passed in.
                if (!AppSession.isConnected()) {
                    if (titleBarView != null) {
                        devicePopup.showAt(titleBarView, 0, 0, NetworkUtils.isWifi(this));
                    } else {
                        devicePopup.showAt(anchorView, 0, 0, NetworkUtils.isWifi(this));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新
     */
    private void initSpringView() {
        // Only off-shelf screens get the refresh listener and footer; on other screens springView
        // stays null.
        if (isOffShelf) {
            springView = findView(R.id.springview);
            springView.setType(SpringView.SpringType.FOLLOW);
            springView.setListener(new SpringView.RefreshListener() {
                @Override
                public void onRefresh() {
                    if (webView != null) {
                        // The refresh is handed to the page's jiPullRefresh.pullDownByNative, and
                        // the spinner stays until the page sends endPullDownToRefresh.
                        webView.loadUrl("javascript:jiPullRefresh.pullDownByNative()");
                    }
                }

                @Override
                public void onLoadMore() {
                }
            });
            springView.setFooter(new com.braderio.m9ikandian.uikit.springview.SpringFooter(this));
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        if (springView != null) {
            springView.finishRefresh();
        }
    }
}
