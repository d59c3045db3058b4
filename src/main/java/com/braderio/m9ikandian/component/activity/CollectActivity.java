/*
 * Shows the user's favourites and appointments as a web page, with a fallback to a local copy when
 * offline. When the activity is created with the network available, both lists are requested from
 * collectListUrl, and each non-empty response body is saved to the database under a fixed key.
 * When the device is offline in onStart, checkCacheAvailable loads those rows and starts the page,
 * and once the page reports full progress the cached JSON is passed into page functions. Link
 * clicks are routed to native screens, and calls from page script through the JitvAppClass bridge
 * arrive in handleJsCall.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.litesuits.http.exception.HttpException;
import com.qihoo360.videosdk.net.callback.HttpCallback;
import com.tendcloud.tenddata.TCAgent;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.data.CacheStore;
import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.title.TitleBar2;
import com.braderio.m9ikandian.component.base.HistoryWebActivity;
import com.braderio.m9ikandian.database.AppDatabaseManager;
import com.braderio.m9ikandian.entity.AppointmentDBInfo;
import com.braderio.m9ikandian.entity.CollectionDBInfo;
import com.braderio.m9ikandian.entity.MovieInfo;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandianyk.R;

import java.util.HashMap;

/**
 * NetworkCallback receives the liteHttp request results in onResponse and onError, and
 * JavascriptListener receives the page's bridge calls.
 */
public class CollectActivity extends HistoryWebActivity implements NetworkCallback,
        JitvAppClass.JavascriptListener {

    /**
     * Fixed index keys under which the raw list responses are saved and looked up.
     */
    public static final String CACHE_COLLECTION_KEY = "cache_collection";
    public static final String CACHE_APPOINTMENT_KEY = "cache_appointment";
    private TitleBar2 titleBar;
    /**
     * Cached rows, loaded only by checkCacheAvailable or reloadCache and read in
     * onWebProgressChanged to feed the page.
     */
    private AppointmentDBInfo appointmentInfo;
    private CollectionDBInfo collectionInfo;
    private JitvAppClass jsInterface;
    private RelativeLayout networkErrorView;

    /**
     * url is the address used when logged in; urlNoToken is used when CacheStore's login state is
     * 0.
     */
    String url = null;
    String urlNoToken = null;
    String from = "homePlayDetailUrl";

    @Override
    protected void onCreate(Bundle safedInstanceState) {
        super.onCreate(safedInstanceState);
        // The fetches are asynchronous, so fresh data reaches the database only when the responses
        // arrive, not necessarily before onStart reads the cache.
        syncUserData();
    }

    @Override
    public void handleBundle(Bundle safedInstanceState) {
        setContentLayout(R.layout.activity_web);
        url = getIntent().getStringExtra("url");
        urlNoToken = getIntent().getStringExtra("noTokenUrl");
        // Only the logged-in URL goes through formatUrl; urlNoToken is used exactly as received.
        url = UrlUtils.formatUrl(url);
        // The login state is updated only while online; offline, the last stored state decides
        // which URL checkCacheAvailable loads.
        if (NetworkUtils.isNetworkConnected(this)) {
            String token = GuideStateUtils.getUserToken(M9iApp.getAppContext());
            if (!TextUtils.isEmpty(token)) {
                CacheStore.getInstance(this).setLoginState(1);
            } else {
                CacheStore.getInstance(this).setLoginState(0);
            }
        }
        from = getIntent().getStringExtra("from");// 获取上一个页面的来源；
        Logger.d("url is CollectDramaActivity = " + url);
        jsInterface = new JitvAppClass(this, this);
        jsInterface.setLiteHttp(liteHttp);
        jsInterface.setJavascriptListener(this);
    }

    @Override
    protected void onNetworkRestored() {
        networkErrorView.setVisibility(View.GONE);
        // When the network returns, the error view is hidden and the logged-in URL is loaded.
        webView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        networkErrorView = findViewById(R.id.network_no_access);
        // 检查网络状态和缓存是否可用
        if (NetworkUtils.isNetworkConnected(this)) {
            networkErrorView.setVisibility(View.GONE);
        } else {
            // Offline, checkCacheAvailable also starts loading the page; the error view appears
            // only when neither list has cached data.
            if (!checkCacheAvailable()) {
                networkErrorView.setVisibility(View.VISIBLE);
            }
        }
        RelativeLayout btn = findViewById(R.id.rl_net_press);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkConnected(CollectActivity.this)) {
                    webView.reload();
                    networkErrorView.setVisibility(View.GONE);
                } else {
                    // With no network, the retry button opens Wi-Fi settings and leaves the error
                    // view showing.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    networkErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        titleBar = new TitleBar2(this);
        titleBar.setClickCallBack(new TitleBar2.TitleBarCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onLeftTabClick() {

            }

            @Override
            public void onRightTabClick() {

            }
        });
        titleBar.setTitle("我的收藏");
        setTitleBar(titleBar);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWebViewReady(WebView view) {
        // The name JitvAppClass is the global object through which page scripts reach jsInterface.
        webView.addJavascriptInterface(jsInterface, "JitvAppClass");
        WebSettings webSettings = webView.getSettings();
        // Online, normal caching is used and the page loads here. Offline, the WebView prefers its
        // cache, and no load happens here because checkCacheAvailable in onStart starts it.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.loadUrl(url);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Every URL returns true, so the WebView never navigates on its own; URLs that match none
        // of the three patterns are dropped. The details screen is started for a result so that
        // onActivityResult can update the page.
        if (url.contains("VideoDetails.html")) {
            Intent intent = new Intent(this, MovieDetailActivity.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, 1);
        } else if (url.contains("undercarriage")) {//下架页
            Intent intent = new Intent(this, ComWebActivity.class);
            intent.putExtra(ComWebActivity.EXTRA_SHOW_TITLE, true);
            intent.putExtra(ComWebActivity.EXTRA_TITLE_NAME, "资源已下架");
            intent.putExtra(ComWebActivity.EXTRA_URL, url);
            startActivity(intent);
        } else if (url.contains("selectchannel=zhibotai")) {//直播台
            Intent intent = new Intent(this, PlayLiveDetailActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
        return true;
    }


    @Override
    public void onWebProgressChanged(WebView view, int progress) {
        // Runs each time loading reaches 100 while offline. The stored text is spliced in unquoted
        // as the argument of getOrder_movieByCache or getCollect_movieByCache, so it must be a
        // valid JavaScript expression.
        if (!NetworkUtils.isNetworkAvailable(this) && progress == 100) {
            if (webView != null) {
                if (appointmentInfo != null && !TextUtils.isEmpty(appointmentInfo
                        .getmAppointmentData())) {
                    webView.loadUrl("javascript: getOrder_movieByCache("
                            + appointmentInfo.getmAppointmentData() + ")");

                }
                if (collectionInfo != null && !TextUtils.isEmpty(collectionInfo
                        .getmCollectionData())) {
                    webView.loadUrl("javascript: getCollect_movieByCache("
                            + collectionInfo.getmCollectionData() + ")");
                }
            }
        }

    }

    @Override
    public void onTitleReceived(String title) {

    }

    @Override
    public void showErrorView(boolean visible) {
        if (networkErrorView != null) {
            if (visible) {
                networkErrorView.setVisibility(View.VISIBLE);
            } else {
                networkErrorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResponse(int requestId, String result) {
        showLoading(false);
        if (requestId == UrlConfig.pageId1) {
            PlayListMessage playListMessage = new PlayListMessage();
            playListMessage.parsePlayList(result);
        }
    }

    @Override
    protected void onResume() {
        // Page timing is reported to TalkingData under the name CollectDramaActivity.
        TCAgent.onPageStart(this, "CollectDramaActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        TCAgent.onPageEnd(this, "CollectDramaActivity");
        super.onPause();
    }


    @Override
    public void onError(int requestId, HttpException response, int errorNo) {
        showLoading(false);
    }

    @Override
    public Object handleJsCall(String name, final String data) {
        // Methods exposed through addJavascriptInterface run off the UI thread, so the result
        // (code 102, with the tab in extra_home_tab) is set and the activity finished on the UI
        // thread.
        if ("toHomePage".equals(name)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("extra_home_tab", data);
                    setResult(102, intent);
                    finish();
                }
            });
        } else if ("navGoBack".equals(name)) {
            finish();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the details screen reports a change, the page gets the video id and the collection
        // value as two single-quoted string arguments to returnLaodData.
        if (resultCode == MovieDetailActivity.RESULT_MOVIE_CHANGED && data != null) {
            MovieInfo info = (MovieInfo) data.getSerializableExtra("extar_movie_info");
            webView.loadUrl("javascript: returnLaodData('" + info.getVideoId() + "','" + info
                    .getCollection() + "')");
        }
    }

    /**
     * 检测是否有可用的缓存
     */
    private boolean checkCacheAvailable() {
        // Returns false only when both rows are missing or empty. For example, cached appointments
        // with an empty collection row still count as available. It also loads urlNoToken when the
        // login state is 0 and url when it is 1, and loads nothing for any other state.
        boolean available = true;
        appointmentInfo = AppDatabaseManager.getInstance(this).getAppointmentByIndexId
                (CACHE_APPOINTMENT_KEY);
        collectionInfo = AppDatabaseManager.getInstance(this).getCollectionByIndexId
                (CACHE_COLLECTION_KEY);
        if (webView != null) {
            int loginState = CacheStore.getInstance(this).getLoginState();
            if (loginState == 0) {
                webView.loadUrl(urlNoToken);
            } else if (loginState == 1) {
                webView.loadUrl(url);
            }
        }
        if ((appointmentInfo == null || TextUtils.isEmpty(appointmentInfo.getmAppointmentData()))
                && (collectionInfo == null || TextUtils.isEmpty(collectionInfo
                .getmCollectionData()))) {
            available = false;
        }
        return available;
    }// end checkCacheAvailable

    /**
     * Runs only when the network is available; nothing retries a sync that was skipped.
     */
    private void syncUserData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            fetchAppointments();
            fetchCollections();
        }
    }// end syncUserData

    /**
     * Refreshes both cached rows from the database and reloads the logged-in URL.
     */
    private void reloadCache() {
        appointmentInfo = AppDatabaseManager.getInstance(this).getAppointmentByIndexId
                (CACHE_APPOINTMENT_KEY);
        collectionInfo = AppDatabaseManager.getInstance(this).getCollectionByIndexId
                (CACHE_COLLECTION_KEY);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }// end reloadCache

    /**
     * Requests page 0 of up to 30 entries with form=appointment. A non-empty body is stored whole
     * under CACHE_APPOINTMENT_KEY, and a failure leaves the earlier cache in place.
     */
    private void fetchAppointments() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", PhoneInfo.mDeviceId);
        params.put("userToken", GuideStateUtils.getUserToken(M9iApp.getAppContext()));
        params.put("pageIndex", "0");
        params.put("pageSum", "30");
        params.put("form", "appointment");
        com.qihoo360.videosdk.net.http.HttpManager.getInstance().request(this, UrlConfig.collectListUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String content) {
                if (!TextUtils.isEmpty(content)) {
                    AppDatabaseManager.getInstance(CollectActivity.this).saveAppointment(new
                            AppointmentDBInfo(CACHE_APPOINTMENT_KEY, content));
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String errorMessage) {

            }
        });
    }// end fetchAppointments

    /**
     * Same request as fetchAppointments but with form=collect, stored under CACHE_COLLECTION_KEY.
     */
    private void fetchCollections() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", PhoneInfo.mDeviceId);
        params.put("userToken", GuideStateUtils.getUserToken(M9iApp.getAppContext()));
        params.put("pageIndex", "0");
        params.put("pageSum", "30");
        params.put("form", "collect");
        com.qihoo360.videosdk.net.http.HttpManager.getInstance().request(this, UrlConfig.collectListUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String content) {
                if (!TextUtils.isEmpty(content)) {
                    AppDatabaseManager.getInstance(CollectActivity.this).saveCollection(new
                            CollectionDBInfo(CACHE_COLLECTION_KEY, content));
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String errorMessage) {

            }


        });
    }// end fetchCollections

}
