/*
 * Shows the hot-reservation web page in a WebView and links it to native screens. After the web
 * view is ready, it loads the reservation address with the saved user token. shouldOverrideUrl
 * turns chosen link patterns into native activities and lets all other links load in place. The
 * page calls back through the bridge methods navGoBack and reserveResult. A successful reservation
 * while notifications are off raises a dialog whose buttons return through onNegative and
 * onPositive. onActivityResult pushes results from the detail and my-reservation screens back into
 * the page by running page functions.
 */
package com.braderio.m9ikandian.component.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.util.ActivityNavigator;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.title.TitleBar2;
import com.braderio.m9ikandian.component.base.NetworkWebActivity;
import com.braderio.m9ikandian.component.dialog.ComDialog;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.entity.MovieInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

import java.util.ArrayList;

/**
 * 热门预约
 */
public class ReserveActivity extends NetworkWebActivity implements ComDialog.ComDialogListener, NetworkCallback {

    private RelativeLayout titleContainer;
    private TitleBar2 titleBar;
    /**
     * Built in onWebViewReady and reused by onNetworkRestored and onRetryClicked, so a retry loads
     * the same tokenized address.
     */
    private String mBaseUrl;//网页URL
    private RelativeLayout loadingContainer;//动画主控件
    private ComDialog noticeDialog;
    /**
     * Holds the notification state read at the last successful reservation; onPositive passes its
     * negation to AppUtils.setNotificationEnabled.
     */
    private boolean noticeEnabled;

    /**
     * Value the page sends to reserveResult when a reservation succeeded. Since equals is called
     * on this constant, any other value, null included, is simply ignored.
     */
    private final String reserveSuccessCode = "1";
    /**
     * Request code for the my-reservation screen; onActivityResult matches it together with result
     * code 223.
     */
    private final int requestCodeMyReserve = 123;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initContent() {
        // titleContainer must be set here before initTitleBar adds the title bar to it.
        titleContainer = findViewById(R.id.rl_add_viewgroup);
        loadingContainer = findView(R.id.rl_add_view_stub);

        // Inflated with no parent and added with explicit match-parent params so the loading
        // animation fills its container; onWebProgressChanged hides the container once progress
        // reaches 100.
        View loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
        loadingContainer.addView(loadingView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected ProgressWebView createWebView() {
        return findView(R.id.web_com_web_ac);
    }

    @Override
    protected void initData() {
        setPageName(ReserveActivity.class.getSimpleName());
        initTitleBar();
    }

    /**
     * The title bar is added by hand into titleContainer, since createTitleView returns null; back
     * finishes the activity and both tabs do nothing.
     */
    public void initTitleBar() {
        titleBar = new TitleBar2(this);
        titleBar.setClickCallBack(new TitleBar2.TitleBarCallback() {
            @Override
            public void onBackClick() {
                ReserveActivity.this.finish();
            }

            @Override
            public void onLeftTabClick() {

            }

            @Override
            public void onRightTabClick() {

            }
        });
        titleBar.setTitle("热门预约");
        titleContainer.addView(titleBar);
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected void refresh() {

    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void onWebViewReady(ProgressWebView webView) {
        // Exposes this activity to page scripts under the name JitvAppClass, so the page can call
        // navGoBack and reserveResult.
        webView.addJavascriptInterface(this, "JitvAppClass");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppState.mContext);
        mBaseUrl = UrlUtils.formatUrl(UrlConfig.orderPageUrl);
        // The token falls back to an empty string when none is saved, so the parameter is always
        // appended; with a saved token abc, for example, the address ends in &userToken=abc.
        mBaseUrl = mBaseUrl + "&userToken=" + sharedPreferences.getString("token", "");
        // With no network nothing is loaded here; onNetworkRestored and onRetryClicked load
        // mBaseUrl later.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.loadUrl(mBaseUrl);
        }
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // The tests run in order and the first match wins, so an address holding both nextPage=1
        // and allchannel1.html opens a detail screen. Returning true stops the WebView from
        // loading the link; returning false lets it load in place.
        url = UrlUtils.formatUrl(url);
        Logger.d("加载网址=>" + url);
        if (url.contains("nextPage=1")) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            // Live-channel links go to the live detail screen. Every other nextPage link goes to
            // the movie detail screen, and onActivityResult checks request code 1 for both.
            if (url.contains("selectchannel=zhibotai")) {
                intent.putExtra("show", false);
                intent.putExtra("from", "homePlayDetailUrl");
                intent.setClass(this, PlayLiveDetailActivity.class);
            } else {
                intent.setClass(this, MovieDetailActivity.class);
            }
            startActivityForResult(intent, 1);
        } else if (url.contains("allchannel1.html")) {
            Bundle mBundle = new Bundle();
            mBundle.putString("url", url);
            mBundle.putBoolean("show", true);
            mBundle.putString("from", "homePlayDetailUrl");
            Intent intent = new Intent();
            intent.setClass(ReserveActivity.this, NextUrlActivity.class);
            intent.putExtras(mBundle);
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } else if (url.contains("Reply.html")) {
            Bundle mBundle = new Bundle();
            mBundle.putString("url", url);
            mBundle.putBoolean("show", false);
            ActivityNavigator.start(ReserveActivity.this, NextUrlActivity.class, mBundle, false);
        } else if (url.contains("GameDetails.html") || url.contains("ApplicationDetail.html")) {
            Bundle mBundle = new Bundle();
            mBundle.putString("url", url);
            mBundle.putBoolean("show", false);
            ActivityNavigator.start(ReserveActivity.this, NextUrlActivity.class, mBundle, false);
        } else if (url.contains("order/suborder")) {
            Intent intent = new Intent(this, MyReserveActivity.class);
            intent.putExtra("extra_url", url);
            // Started for a result so that deleted reservation ids can be sent back to the page.
            startActivityForResult(intent, requestCodeMyReserve);
        } else if (url.contains("undercarriage")) {
            // Links to withdrawn resources open the generic web screen with its title shown.
            Intent intent = new Intent(this, ComWebActivity.class);
            intent.putExtra("extra_show_title", true);
            intent.putExtra("extra_title_name", "资源已下架");
            intent.putExtra("extra_url", url);
            startActivity(intent);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {
        // Only a complete load hides the loading animation; partial progress leaves it visible.
        if (newProgress == 100) {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onWebLoadFinished(WebView view, int newProgress) {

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
    protected void onClick(View v, int id) {

    }

    @Override
    public void onResponse(int requestId, String body) {

    }

    @Override
    public void onError(int requestId, HttpException response, int statusCode) {

    }

    /**
     * Bridge methods are called off the main thread, so finish is posted to the UI thread; the
     * input is returned unchanged.
     */
    @JavascriptInterface
    public String navGoBack(String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        return data;
    }

    /**
     * Shows the notification prompt only when data equals the success code and notifications are
     * off. The dialog is built and shown only while noticeDialog is null, so later successes after
     * the first show nothing. Returns null in every case.
     */
    @JavascriptInterface
    public String reserveResult(String data) {
        if (reserveSuccessCode.equals(data)) {
            noticeEnabled = AppUtils.isNotificationEnabled();
            if (!noticeEnabled) {
                if (noticeDialog == null) {
                    noticeDialog = new ComDialog.ComDialogBuilder(this)
                            .setTitle("提示")
                            .setMessage("您的通知已关闭，打开通知可第一时间收到更新提醒哦")
                            .setNegativeText("取消")
                            .setPositiveText("打开通知")
                            .build();
                    noticeDialog.setComDialogListener(this);
                    noticeDialog.show(getSupportFragmentManager(), "");
                }
            }
        }
        return null;
    }

    @Override
    public void onNegative() {
        noticeDialog.dismiss();
    }

    @Override
    public void onPositive() {
        // The dialog appears only after noticeEnabled was read as false. This therefore passes
        // true, unless a later reserveResult call has since read it as true.
        AppUtils.setNotificationEnabled(!noticeEnabled);
        noticeDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 把返回影片的收藏信息回传给网页
        if (requestCode == 1 && resultCode == MovieDetailActivity.RESULT_MOVIE_CHANGED && data != null) {
            // The movie info comes back under the key extar_movie_info. Its video id and
            // collection value are passed as two quoted strings to the page function
            // returnLaodData.
            MovieInfo movieInfo = (MovieInfo) data.getSerializableExtra("extar_movie_info");
            webView.loadUrl("javascript: returnLaodData('" + movieInfo.getVideoId() + "','" + movieInfo.getCollection() + "')");
        }
        if (requestCode == requestCodeMyReserve && resultCode == 223) {
            if (data != null) {
                ArrayList<String> deleteReserveIds = data.getStringArrayListExtra("extra_delete_ids");
                if (deleteReserveIds != null && deleteReserveIds.size() > 0) {
                    // Joins the deleted ids with commas and no trailing comma, so ["7","9","12"]
                    // becomes 7,9,12, and passes them to the page function toHotBespeak; an empty
                    // or missing list sends nothing.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < deleteReserveIds.size(); i++) {
                        stringBuilder.append(deleteReserveIds.get(i));
                        if (i < deleteReserveIds.size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    webView.loadUrl("javascript:toHotBespeak('" + stringBuilder.toString() + "')");
                }
            }
        }
    }
}
