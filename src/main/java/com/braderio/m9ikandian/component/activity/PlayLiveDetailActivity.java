/*
 * Shows a live-program detail page in a web view and links it to native controls: sharing,
 * collecting, remote control and the device connection state. handleIntent builds the page URL
 * from the intent and prepares the device popup, onWebViewReady exposes a JitvAppClass bridge and
 * loads that URL, and the page then calls back through handleJsCall. Shared fields carry data
 * between those steps: videoInfo creates shareDialog, and deletedIdList goes from onActivityResult
 * to onStart. Listeners registered in initData are released in onDestroy, and every exit path goes
 * through finish, which always sets result code 2.
 */
package com.braderio.m9ikandian.component.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.dispatch.ConnectionStateListener;
import com.braderio.m9ikandian.common.dispatch.ConnectionStates;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.View.listener.PopupListener;
import com.braderio.m9ikandian.component.base.NetworkWebActivity;
import com.braderio.m9ikandian.component.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.util.FileNameUtils;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.utils.PlayManager;
import com.braderio.m9ikandian.util.core.ByteCodec;
import com.braderio.m9ikandian.entity.MovieInfo;
import com.braderio.m9ikandian.entity.PlayListServer;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

import java.util.ArrayList;

public class PlayLiveDetailActivity extends NetworkWebActivity implements ActivityCallback, ConnectionStateListener
        , ControlEventListener, PopupListener, NetworkCallback, JitvAppClass.JavascriptListener {
    /**
     * Intent extra read in handleIntent; when it is absent, the older "show" extra is used, and
     * when that is absent too the value defaults to true.
     */
    public static final String SHOW_BIG_PLAY_KEY = "showBigPlay";

    /**
     * Request code used to start LiveReserveActivity; onActivityResult reads the returned id list
     * only when the request code is this one and the result code is RESULT_ID_LIST.
     */
    public static final int REQUEST_LIVE_RESERVE = 225;
    public static final int RESULT_ID_LIST = 226;

    private ImageView collectButton;
    private ImageView shareButton;
    private RelativeLayout titleBar;
    private RelativeLayout backButton;
    /**
     * Ids returned by LiveReserveActivity; the list is held until onStart passes it to the page
     * and then sets it back to null.
     */
    private ArrayList<String> deletedIdList = null;
    /**
     * Time in milliseconds of the last "share" bridge call that was accepted, used for the 350 ms
     * throttle in handleJsCall.
     */
    private long lastShareTime;
    private String collectState = "";
    private int gradientHeight = 400;
    private boolean showBigPlay;

    private int fromSource;
    private String mBaseUrl;
    private ControlSearchPopup devicePopup;
    private Handler mHandler = new Handler();
    private ShareSelectDialog shareDialog;
    private RelativeLayout loadingContainer;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_re_live_detail;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The nested getBooleanExtra supplies the fallback, so an intent with only "show"=false
        // still gives showBigPlay=false.
        showBigPlay = getIntent().getBooleanExtra(SHOW_BIG_PLAY_KEY, getIntent().getBooleanExtra("show", true));
        mBaseUrl = intent.getStringExtra("url");
        mBaseUrl = UrlUtils.formatUrl(mBaseUrl);
        // Adds the platform name and the user token as query parameters, using & as the joiner, so
        // the formatted URL is expected to already have a query part.
        mBaseUrl = mBaseUrl + String.format("&deviceType=%s&deviceToken=%s&userToken=%s", "Android", "", GuideStateUtils.getUserToken(this));
        fromSource = getIntent().getIntExtra("new", 0);
        // The popup and the registry entry are set up only when a url extra was given, so
        // devicePopup stays null otherwise.
        if (intent.getStringExtra("url") == null) {
            Log.e(LOG_TAG, "this playUrl is Null !");
        } else {
            Logger.d("PlayLiveDetailActivity url is = " + mBaseUrl);
            AppState.playUrl = mBaseUrl;
            ActivityRegistry.getInstance().register(this);
            devicePopup = new ControlSearchPopup(this);
            // After a connect attempt from the popup, the page is told the current state:
            // getConnectStatus(1) when AppSession reports connected, getConnectStatus(0)
            // otherwise.
            devicePopup.setListener(new ControlSearchPopup.ConnectResultListener() {
                @Override
                public void onConnectResult(int result) {
                    if (webView != null) {
                        if (AppSession.isConnected()) {
                            webView.loadUrl("javascript:getConnectStatus(1)");
                        } else {
                            webView.loadUrl("javascript:getConnectStatus(0)");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initContent() {
        findView(R.id.iv_show_ctrl_movie_detail_ac).setOnClickListener(this);
        titleBar = findView(R.id.rl_gradient_title);
        backButton = findView(R.id.rl_wrap_back);
        collectButton = findView(R.id.iv_movie_collect);
        shareButton = findView(R.id.iv_movie_share);

        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        titleBar.setVisibility(View.VISIBLE);

        // The inflated loading layout fills this container until onWebProgressChanged reports 100
        // and hides it.
        loadingContainer = findView(R.id.rl_add_view_stub);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
        loadingContainer.addView(view, new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected ProgressWebView createWebView() {
        return findView(R.id.web_re_play_detail_ac);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onWebViewReady(final ProgressWebView view) {
        // The bridge object is registered under the name "JitvAppClass" before the first load, so
        // the page can find it as soon as its scripts run.
        final JitvAppClass jac = new JitvAppClass(this, this);
        jac.setLiteHttp(liteHttp);
        jac.setJavascriptListener(this);
        webView.addJavascriptInterface(jac, "JitvAppClass");
        // With no network the URL is not loaded here; onNetworkRestored or onRetryClicked loads
        // mBaseUrl later.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.loadUrl(mBaseUrl);
        }
    }

    @Override
    protected void initData() {
        setPageName("PlayLiveDetailActivity");
        // Both listener roles are registered separately through casts; onDestroy removes the same
        // two registrations.
        CommandBus.getInstance().register((ControlEventListener) this);
        CommandBus.getInstance().register((ConnectionStateListener) this);
        PlayManager.getInstance().setCallback(this);
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void onClick(View v, int id) {
        switch (id) {
            case R.id.iv_show_ctrl_movie_detail_ac:
                openControl();
                break;
            case R.id.rl_wrap_back:
                finish();
                break;
            case R.id.iv_movie_collect:
                if (webView != null) {
                    Log.i("collectLog", "onClick()");
                    // The page toggles the collect state itself and reports the outcome back
                    // through the "collectResult" bridge call.
                    webView.loadUrl("javascript:changeCollectByNative()");
                }
                break;
            case R.id.iv_movie_share:
                if (!NetworkUtils.isNetworkAvailable(PlayLiveDetailActivity.this)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.show(PlayLiveDetailActivity.this, getString(R.string.plese_conn_network));
                        }
                    });
                    return;
                }
                // shareDialog is created only by the "videoInfo" bridge call, so sharing is
                // refused until the page has sent its movie info.
                if (shareDialog == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(PlayLiveDetailActivity.this, getString(R.string.unable_to_share));
                        }
                    });
                    return;
                }
                shareDialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Returns true when the URL was handled by starting a native screen, and false to let the web
     * view load it. The checks run in order and the first match wins, so a URL containing both
     * "parentPage=detailPag" and "undercarriage" opens the plain detail page.
     */
    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        boolean result = true;
        url = UrlUtils.formatUrl(url);
        if (url.contains("parentPage=detailPag")) {
            Logger.i(LOG_TAG, "Override url : " + url);
            Intent intent = new Intent(this, ComWebActivity.class);
            intent.putExtra("extra_url", url);
            intent.putExtra("extra_title_name", "简介");
            startActivity(intent);
        } else if (url.contains("myOrder/myOrder.html")) {
            // Started for a result so that ids removed on the reservation screen come back through
            // onActivityResult.
            Intent intent = new Intent(this, LiveReserveActivity.class);
            intent.putExtra("extra_url", url);
            startActivityForResult(intent, REQUEST_LIVE_RESERVE);
        } else if (url.contains("undercarriage")) {
            Intent intent = new Intent(this, ComWebActivity.class);
            intent.putExtra("extra_show_title", true);
            intent.putExtra("extra_title_name", "资源已下架");
            intent.putExtra("extra_url", url);
            startActivity(intent);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {
        // Only a full load hides the loading view and sends the page the current connection state;
        // partial progress values are ignored.
        if (newProgress == 100) {
            loadingContainer.setVisibility(View.GONE);
            //android客户端通知web端是否链接成功
            if (webView != null) {
                if (AppSession.isConnected()) {
                    webView.loadUrl("javascript:getConnectStatus(1)");
                } else {
                    webView.loadUrl("javascript:getConnectStatus(0)");
                }
            }
        }
    }
    @Override
    protected void onWebLoadFinished(WebView view, int newProgress) {
        Logger.d(LOG_TAG, "url: " + view.getUrl());
    }
    @Override
    protected void onNetworkRestored() {
        webView.loadUrl(mBaseUrl);
    }
    @Override
    protected void onRetryClicked() {
        webView.loadUrl(mBaseUrl);
    }

    /**
     * Gives the page's calls to native code one entry point, chosen by methodName. Only "appPlay"
     * returns a non-null value, and every other method name returns null.
     */
    @Override
    public Object handleJsCall(String methodName, String message) {
        Boolean result = null;
        if ("appPlay".equals(methodName)) {
            // The first appPlay call made while showBigPlay is false sets it to true and returns
            // false; every later call returns true.
            if (!showBigPlay) {
                showBigPlay = true;
                result = false;
            } else {
                result = true;
            }
        } else if ("videoInfo".equals(methodName)) {
            String json = null;
            try {
                // The message is decoded in two steps, ByteCodec and then
                // FileNameUtils.decodeName; if either step throws, json keeps whatever value it
                // had before and an empty result returns null.
                byte[] buffer = ByteCodec.decode(message);
                json = new String(buffer);
                json = FileNameUtils.decodeName(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            MovieInfo movieInfo = JsonUtils.fromJson(
                    json, MovieInfo.class);
            //保存收藏状态
            collectState = movieInfo.getCollection();
            AppState.playName = movieInfo.getName();

            // A collection value of "1" shows the selected icon, any other non-empty value shows
            // the plain icon, and an empty value leaves the icon as it is.
            if (!TextUtils.isEmpty(movieInfo.getCollection())) {
                Log.i("collectLog", movieInfo.getName() + "-" + movieInfo.getCollection());
                if (movieInfo.getCollection().equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectButton.setBackgroundResource(R.mipmap.icon_movie_collection_select);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectButton.setBackgroundResource(R.mipmap.icon_movie_collection);
                        }
                    });
                }
            }
            // A new dialog is built on every videoInfo call, so sharing always uses the latest
            // name, description and image together with mBaseUrl.
            shareDialog = ShareSelectDialog.newInstance(AppState.playName, movieInfo.getInfo(), mBaseUrl, movieInfo.getImgUrl());
        } else if ("showLoadProgress".equals(methodName)) {
            showLoading(true);
        } else if ("navGoBack".equals(methodName)) {
            // Posted to mHandler, so stopping playback and closing the screen happen after
            // handleJsCall has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlayManager.getInstance().stopPlay();
                    PlayLiveDetailActivity.this.finish();
                }
            });
        } else if ("share".equals(methodName)) {
            long curTime = System.currentTimeMillis();
            // Calls closer together than 350 ms are dropped: after an accepted call at t=1000, a
            // call at t=1200 returns null and a call at t=1400 goes ahead. A dropped call does not
            // update lastShareTime.
            if (curTime - lastShareTime < 350) {
                return null;
            }
            lastShareTime = curTime;
            // Same checks as the native share button: network first, then shareDialog, each with
            // its own toast when it fails.
            if (!NetworkUtils.isNetworkAvailable(PlayLiveDetailActivity.this)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.show(PlayLiveDetailActivity.this, getString(R.string.plese_conn_network));
                    }
                });
                return null;
            }
            if (shareDialog == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(PlayLiveDetailActivity.this, getString(R.string.unable_to_share));
                    }
                });
                return null;
            }
            shareDialog.show(getSupportFragmentManager(), "");
        } else if ("collectResult".equals(methodName)) {
            if (!TextUtils.isEmpty(message)) {
                Log.i("collectLog", "data:" + message);
                // Four result codes are handled: "1" and "00" leave the icon selected, "11" and
                // "0" leave it unselected, each with its own toast. Any other value is ignored.
                if (message.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectButton.setBackgroundResource(R.mipmap.icon_movie_collection_select);
                            ToastUtil.show(PlayLiveDetailActivity.this, "收藏成功");
                        }
                    });
                } else if (message.equals("11")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectButton.setBackgroundResource(R.mipmap.icon_movie_collection);
                            ToastUtil.show(PlayLiveDetailActivity.this, "收藏失败");
                        }
                    });
                } else if (message.equals("0")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectButton.setBackgroundResource(R.mipmap.icon_movie_collection);
                            ToastUtil.show(PlayLiveDetailActivity.this, "取消收藏成功");
                        }
                    });
                } else if (message.equals("00")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectButton.setBackgroundResource(R.mipmap.icon_movie_collection_select);
                            ToastUtil.show(PlayLiveDetailActivity.this, "取消收藏失败");
                        }
                    });
                }
            }
        }
        return result;
    }

    @Override
    public void onControlMessage(BaseCommand cmd) {
    }

    @Override
    public void onResponse(int id, String result) {
        // The loading view is hidden for every response, whatever request id it answers.
        showLoading(false);
        Logger.i(LOG_TAG, result);
        if (id == UrlConfig.playListId) {
            PlayListMessage playListMsg = new PlayListMessage();
            playListMsg.parsePlayList(result);
            // Only the first play-list entry is used; its name replaces AppState.playName when
            // that entry exists.
            PlayListServer.PlayListEntity entry = playListMsg.getFirstEntry();
            if (entry != null) {
                AppState.playName = entry.playName;
            }
        }
    }

    @Override
    public void onError(int id, HttpException response, int errorCode) {
        showLoading(false);
        if (id == UrlConfig.playListId) {
            ToastUtil.show(this, "请求服务器播放数据失败");
        }
    }


    @Override
    public void finish() {
        // When the "new" extra was 10086, MainActivity is started before this screen closes.
        // Result code 2 is set on every exit.
        if (fromSource == 10086) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        setResult(2);
        super.finish();
    }


    /**
     * Opens the remote-control screen with a custom enter animation instead of the default
     * transition.
     */
    private void openControl() {
        Intent intent = new Intent(this, NewControlActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in handleIntent and initData, and clears the PlayManager
        // callback set there.
        CommandBus.getInstance().unregister((ControlEventListener) this);
        CommandBus.getInstance().unregister((ConnectionStateListener) this);
        ActivityRegistry.getInstance().unregister(this);
        PlayManager.getInstance().setCallback(null);
        super.onDestroy();
    }

    @Override
    public void onStateChanged(ConnectionStates.ConnectionState state) {
        // Only the IDLE state is handled: while no device is connected, the device popup is shown
        // at anchorView, and NetworkUtils.isWifi is passed to it.
        switch (state) {
            case IDLE:
                if (!AppSession.isConnected()) {
                    devicePopup.showAt(anchorView, 0, 0, NetworkUtils.isWifi(this));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before closing; the default back behavior is replaced rather than
        // called.
        PlayManager.getInstance().stopPlay();
        finish();
    }

    @Override
    public boolean onPopupRequested(int id) {
        // Answers a popup request by stopping playback and closing the screen; it always returns
        // false.
        PlayManager.getInstance().stopPlay();
        finish();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LIVE_RESERVE && resultCode == RESULT_ID_LIST) {
            // The cast assumes that "idList" holds an ArrayList<String>; other request or result
            // codes leave deletedIdList unchanged.
            deletedIdList = (ArrayList<String>) data.getSerializableExtra("idList");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The ids are joined with commas, with no trailing comma: ["a","b","c"] becomes "a,b,c",
        // and the page gets returnDeleteId('a,b,c'). The list is then cleared and set to null, so
        // the page receives it once.
        if (deletedIdList != null && deletedIdList.size() > 0) {
            StringBuffer idString = new StringBuffer();
            for (int i = 0; i < deletedIdList.size(); i++) {
                idString.append(deletedIdList.get(i));
                if (i < deletedIdList.size() - 1) {
                    idString.append(",");
                }
            }
            webView.loadUrl("javascript:returnDeleteId('" + idString.toString() + "')");
            deletedIdList.clear();
            deletedIdList = null;
        }
    }

    @Override
    public void onBoxStateChanged(Object event) {
        // The event is unboxed as an int: 1 sends getConnectStatus(1) to the page, and any other
        // value sends getConnectStatus(0).
        if ((int) event == 1) {
            webView.loadUrl("javascript:getConnectStatus(1)");
        } else {
            webView.loadUrl("javascript:getConnectStatus(0)");
        }
    }
}
