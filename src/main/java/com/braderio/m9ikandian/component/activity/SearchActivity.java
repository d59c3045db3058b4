/*
 * Hosts the search web page and connects it to native navigation, network checks and voice input.
 * setupContent reads the address and flags from the launching intent. onWebViewReady completes the
 * address with the user token and an optional search flag, then loads it, and shouldOverrideUrl
 * sends detail links to native screens. Page scripts reach native code through JitvAppClass, which
 * forwards to handleJsCall. Speech requests pass a one-second debounce, then audio and storage
 * permission checks, then SpeechRecognizer, whose results are pushed back into the page; the
 * recognizer is set up in setupContent and released in onDestroy.
 */
package com.braderio.m9ikandian.component.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.litesuits.http.exception.HttpException;
import com.tendcloud.tenddata.TCAgent;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.BaseWebActivity;
import com.braderio.m9ikandian.common.manager.SpeechRecognizer;
import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;
import com.braderio.m9ikandian.common.util.ActivityNavigator;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar;
import com.braderio.m9ikandian.component.View.listener.PopupListener;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandianyk.R;

/**
 * Activity级别
 * 搜索首页
 */

public class SearchActivity extends BaseWebActivity implements NetworkCallback, JitvAppClass.JavascriptListener, PopupListener {

    /**
     * Intent key for the text handed to the page function changeSearch when the page asks for it.
     */
    public static final String EXTRA_SEARCH_TEXT = "extra_search_text";
    /**
     * Intent key for the flag stored in isSearchMode.
     */
    public static final String EXTRA_SEARCH = "extra_search";

    private String searchText;

    private JitvAppClass jsClient;
    private ControlSearchPopup popup;
    private View popupAnchor;
    private TitleBar popupView;
    private RelativeLayout noNetworkView;
    // 为 true 时在网址后追加 isToSearch=1
    private boolean isSearchMode;
    private final int permissionRequestCode = 1111;

    /**
     * Built in steps: setupContent formats it and adds &deviceType=Android, and onWebViewReady
     * adds the token and, optionally, isToSearch=1; onReload loads the finished value.
     */
    String searchUrl = null;
    /**
     * Replaced in setupContent by the intent's from extra, which may be null.
     */
    String fromPage = "homePlayDetailUrl";
    /**
     * Created with the activity on the main thread, so runnables posted from bridge calls run
     * where the WebView can be used.
     */
    private Handler mHandler = new Handler();

    //语音识别字段
    public static final String SPEECH_SEARCH = "speech_search";
    /**
     * Set from the SPEECH_SEARCH extra; while true, voice input starts each time a page load
     * reaches 100 percent.
     */
    private boolean isSpeechSearch = false;
    /**
     * Debounce flag for startSpeech, false for one second after each accepted request.
     */
    private boolean speechReady = true;
    private Handler speechHandler = new Handler();

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentLayout(R.layout.activity_web);

        popup = new ControlSearchPopup(this);
        searchUrl = getIntent().getStringExtra("url");
        isSearchMode = getIntent().getBooleanExtra(EXTRA_SEARCH, false);
        isSpeechSearch = getIntent().getBooleanExtra(SPEECH_SEARCH, false);
        searchUrl = UrlUtils.formatUrl(searchUrl);
        searchUrl += "&deviceType=Android";
        fromPage = getIntent().getStringExtra("from");
        searchText = getIntent().getStringExtra(EXTRA_SEARCH_TEXT);
        jsClient = new JitvAppClass(this, this);
        // The bridge shares the activity's liteHttp client and reports page calls to handleJsCall
        // through the listener set next.
        jsClient.setLiteHttp(liteHttp);
        jsClient.setJavascriptListener(this);
        popupAnchor = findViewById(R.id.view_show_pop_next_url_ac);

        // Paired with the release in onDestroy.
        SpeechRecognizer.getInstance(this).init();
    }

    @Override
    public void onRetry() {
        loadWeb();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The no-network view is shown or hidden on every start according to the current
        // connection.
        noNetworkView = findViewById(R.id.network_no_access);

        if (NetworkUtils.isNetworkConnected(this)) {
            noNetworkView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
        }

        RelativeLayout relativeLayout = findViewById(R.id.rl_net_press);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-network area reloads when connected; otherwise it opens Wi-Fi
                // settings and keeps the view shown.
                if (NetworkUtils.isNetworkConnected(SearchActivity.this)) {
                    webView.reload();
                    noNetworkView.setVisibility(View.GONE);
                } else {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    noNetworkView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Page start here and page end in onPause are paired so the analytics agent can time
        // visits to this page.
        TCAgent.onPageStart(this, SearchActivity.class.getSimpleName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        TCAgent.onPageEnd(this, SearchActivity.class.getSimpleName());
        super.onPause();
    }

    @Override
    public void onWebViewReady(WebView view) {
        webView.addJavascriptInterface(jsClient, "JitvAppClass");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppState.mContext);
        // A missing token gives an empty value. With isSearchMode set and token abc, for example,
        // the address ends in &deviceType=Android&userToken=abc&isToSearch=1.
        searchUrl = searchUrl + "&userToken=" + sharedPreferences.getString("token", "");
        if (isSearchMode) {
            searchUrl = searchUrl + "&isToSearch=1";
        }
        webView.loadUrl(searchUrl);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Detail-type links open native screens and return true, so the WebView does not load
        // them. Any other link is recorded with addHistory and returns false, so the WebView loads
        // it in place.
        url = UrlUtils.formatUrl(url);
        Logger.e("加载网址=>" + url);
        if (url.contains("nextPage=1")) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("url", url);
            // Live-channel links open the live detail screen with the show and from extras; all
            // other nextPage links carry only the address to the movie detail screen.
            if (url.contains("selectchannel=zhibotai")) {
                mBundle.putBoolean("show", false);
                mBundle.putString("from", "homePlayDetailUrl");
                intent.setClass(SearchActivity.this, PlayLiveDetailActivity.class);
            } else {
                intent.setClass(SearchActivity.this, MovieDetailActivity.class);
            }
            intent.putExtras(mBundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } else if (url.contains("Reply.html")) {
            Bundle mBundle = new Bundle();
            mBundle.putString("url", url);
            mBundle.putBoolean("show", false);
            ActivityNavigator.start(SearchActivity.this, NextUrlActivity.class, mBundle, false);
        } else if (url.contains("GameDetails.html") || url.contains("ApplicationDetail.html")) {
            Bundle mBundle = new Bundle();
            mBundle.putString("url", url);
            mBundle.putBoolean("show", false);
            ActivityNavigator.start(SearchActivity.this, NextUrlActivity.class, mBundle, false);
        } else {
            addHistory(url);
            return false;
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Only a complete load can trigger voice input, and the debounce in startSpeech drops
        // repeats within one second.
        if (progress == 100) {
            if (isSpeechSearch) {
                startSpeech();
            }
        }
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onResponse(int pageId, String body) {
        // Both network callbacks hide the loading indicator first, whatever the page id.
        showLoading(false);
        if (pageId == UrlConfig.searchPageId) {
            new PlayListMessage().parsePlayList(body);
        }
    }

    @Override
    public void onError(int pageId, HttpException response, int statusCode) {
        showLoading(false);
        if (pageId == UrlConfig.searchPageId) {
            ToastUtil.show(SearchActivity.this, "请求服务器数据失败");
        }
    }

    /**
     * Called from page script through JitvAppClass. askedToChange posts its script call through
     * mHandler because loadUrl must run on the UI thread. hasNetwork answers with the string true
     * or false and also posts a toast when offline. Every other path returns null.
     */
    @Override
    public Object handleJsCall(String method, String param) {
        if ("askedToChange".equals(method)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("changeSearch", "changeSearch: " + searchText);
                    webView.loadUrl("javascript: changeSearch('" + escapeJs(searchText) + "')");
                }
            });
        } else if ("commonBreak".equals(method)) {
            finish();
        } else if ("hasNetwork".equals(method)) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                return "true";
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(SearchActivity.this, "网络未连接,请先连接网络");
                    }
                });
                return "false";
            }
        } else if ("speechStrat".equals(method)) {
            startSpeech();
        }
        return null;
    }

    // 转义后再拼进 javascript: 地址，避免引号打断脚本
    private static String escapeJs(String text) {
        // A null text becomes an empty string, so the script receives two empty quotes.
        if (text == null) {
            return "";
        }
        // Backslashes are replaced first so the ones added for quotes and line breaks are not
        // doubled again; it's becomes it\'s, and a line break becomes a backslash followed by n.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Accepts one request per second. The first call clears speechReady and schedules it back to
     * true after 1000 ms, so a second call 400 ms later is ignored. The permission check is then
     * posted to the UI thread.
     */
    private void startSpeech() {
        if (speechReady) {
            speechReady = false;
            speechHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    speechReady = true;
                }
            }, 1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int checkSelfPermission = ContextCompat.checkSelfPermission(SearchActivity.this, Manifest.permission
                            .RECORD_AUDIO);
                    if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        // requestPermissions exists only from Android M onward; the answer arrives
                        // in onRequestPermissionsResult under permissionRequestCode.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                    permissionRequestCode);
                        }
                    } else {
                        startAudio();
                    }
                }
            });
        }
    }

    /**
     * Second gate after audio permission: without external storage write permission, a toast is
     * shown and recognition does not start.
     */
    private void startAudio() {
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.show(this, "请打开sd卡读写权限");
        } else {
            beginRecognition();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // An empty result array, as when the request is interrupted, counts as a refusal, so a
            // toast is shown and the settings screen opened.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startAudio();
            } else {
                ToastUtil.show(this, getString(R.string.please_open_audio_permission));
                startActivity(UrlUtils.getSettingsIntent(this));
            }
        }
    }

    private void beginRecognition() {
        // prepare runs before start on the same singleton. Partial results reach the page function
        // speechBack only when non-empty, while the final result is always sent, escaped the same
        // way.
        SpeechRecognizer.getInstance(this).prepare(this, 1);
        SpeechRecognizer.getInstance(this).start(this, new SpeechRecognizer
                .SpeechCallback() {
            @Override
            public void onPartialResult(String result) {//中间值
                if (!TextUtils.isEmpty(result)) {
                    webView.loadUrl("javascript: speechBack('" + escapeJs(result) + "')");
                }
            }

            @Override
            public void onFinalResult(String result) {
                //结果值
                webView.loadUrl("javascript: speechBack('" + escapeJs(result) +
                        "')");
            }
        });
    }

    @Override
    public boolean onPopupRequested(int id) {
        // Id 53 closes the screen and the device popup id shows the control popup; every id
        // returns false.
        switch (id) {
            case 53:
                finish();
                break;
            case TitleBar.POPUP_DEVICE:
                showPopup(popupView);
                break;
            default:
                break;
        }
        return false;
    }

    protected void showPopup(View anchor) {
        // Falls back to popupAnchor when no anchor is given; the current Wi-Fi state is passed to
        // the popup on each show.
        if (popup != null) {
            if (anchor != null) {
                popup.showAt(anchor, 0, 0, NetworkUtils.isWifi(this));
            } else {
                popup.showAt(popupAnchor, 0, 0, NetworkUtils.isWifi(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer set up by init in setupContent.
        SpeechRecognizer.getInstance(this).release();
    }

    @Override
    protected void onReload() {
        // Reloads the full address built in setupContent and onWebViewReady, not the page
        // currently shown.
        noNetworkView.setVisibility(View.GONE);
        webView.loadUrl(searchUrl);
    }
}
