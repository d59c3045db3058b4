/*
 * Shows a movie's detail web page in a WebView and links it to native title-bar buttons, sharing,
 * collecting and remote-play dialogs. The URL from the launching intent gets the app package name
 * appended, the video id is pulled out of it, and a play state is cached per id so a later offline
 * visit can choose between the token and no-token URL. The page calls native code through the
 * JavaScript bridge into handleJsCall, which stores the decoded MovieInfo, updates the collect
 * icon and title, and builds the share dialog. Native buttons call page functions back through
 * javascript: URLs. Control messages drive the will-play and install-player dialogs,
 * connection-state events are received only between onStart and onStop, and finish hands a changed
 * collection state back to the caller.
 */
package com.braderio.m9ikandian.component.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.litesuits.http.exception.HttpException;
import com.qihoo360.videosdk.net.http.HttpManager;
import com.qihoo360.videosdk.net.callback.HttpCallback;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.response.AppNameResp;
import com.braderio.m9ikandian.common.response.PlayResultResp;
import com.braderio.m9ikandian.common.dispatch.ConnectionStateListener;
import com.braderio.m9ikandian.common.dispatch.ConnectionStates;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.data.CacheStore;
import com.braderio.m9ikandian.common.manager.DeviceManager;
import com.braderio.m9ikandian.common.manager.UpdateManager;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.base.WebBaseActivity;
import com.braderio.m9ikandian.component.dialog.ComDialog;
import com.braderio.m9ikandian.component.dialog.IsInstallPlayDialog;
import com.braderio.m9ikandian.component.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.component.dialog.WillPlayDialog;
import com.braderio.m9ikandian.component.receiver.LoginReceiver;
import com.braderio.m9ikandian.database.AppDatabaseManager;
import com.braderio.m9ikandian.entity.MovieDetailDBInfo;
import com.braderio.m9ikandian.entity.MovieInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandian.util.FileNameUtils;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.StatusBarUtils;
import com.braderio.m9ikandian.util.core.ByteCodec;
import com.braderio.m9ikandianyk.R;

import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Movie detail page with WebView.
 */
public class MovieDetailActivity extends WebBaseActivity implements ActivityCallback, ConnectionStateListener, ControlEventListener, NetworkCallback, JitvAppClass.JavascriptListener {

    private final String LOG_TAG = "MovieDetailActivity";

    /**
     * Read from the "new" extra; the value 10086 makes videoInfo ask the page for postData and
     * makes finish open MainActivity before closing.
     */
    private int sourceType;
    private LoginReceiver loginReceiver;
    private String mBaseUrl;
    /**
     * Loaded instead of mBaseUrl on an offline visit whose cached play state is 0.
     */
    private String noTokenUrl = null;
    private ControlSearchPopup devicePopup;

    private ImageView smallTvButton;
    private ImageView shareButton;
    private ImageView collectButton;
    private ImageView ctrlToggleButton;
    private RelativeLayout backButtonContainer;
    private View statusBarView;
    private RelativeLayout titleBar;
    private RelativeLayout loadingContainer;
    private TextView titleText;

    private Handler mHandler;
    private MovieInfo movieInfo;
    /**
     * Seeded from the page's MovieInfo and replaced by collectionResult; finish compares it with
     * the MovieInfo value to decide whether to return a result.
     */
    private String collectionState = "";
    private ShareSelectDialog shareDialog;
    /**
     * Time of the last accepted "share" bridge call, used for the 350 ms debounce in handleJsCall.
     */
    private long lastShareClickTime;
    /**
     * True between onStart and onStop; the install-player dialog is shown only while it is true.
     */
    private boolean isVisible = true;
    private IsInstallPlayDialog installPlayDialog;
    /**
     * Package name last reported by the page (postImgName) or by a play result; a play result with
     * a different name triggers a source change in the page.
     */
    private String currentPackageName;
    /**
     * Filled only on the offline path, then pushed into the page once loading reaches 100 percent.
     */
    private MovieDetailDBInfo cachedDetailInfo;
    /**
     * Stays null when the URL lacks the videoId/resourceType pattern; then no play state is saved
     * and loadOfflineContent loads nothing.
     */
    private String resourceId;
    private WillPlayDialog willPlayDialog;
    private boolean isFirstImgPost = true;
    /**
     * Scroll offset in pixels at which the title bar becomes fully opaque and the small-TV button
     * and title appear; a videoInfo call with a slideHeight replaces it.
     */
    private int scrollThreshold = 400;

    /**
     * Intent extra key under which finish returns the updated MovieInfo.
     */
    public static final String EXTRA_MOVIE_INFO = "extar_movie_info";
    /**
     * Result code set by finish when the collection state changed during the visit.
     */
    public static final int RESULT_MOVIE_CHANGED = 2;
    public static final int MAX_RETRY_COUNT = 12;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, the main thread for
     * an activity, so work posted to mHandler runs on the UI thread.
     */
    public MovieDetailActivity() {
        mHandler = new Handler();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reloadFromIntent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_re_play_detail;
    }

    @Override
    protected void parseIntentData(Intent intent) {
        mBaseUrl = UrlUtils.formatUrl(getIntent().getStringExtra("url")) + "&packageName=" + getPackageName();
        noTokenUrl = getIntent().getStringExtra("noTokenUrl");
        sourceType = getIntent().getIntExtra("new", 0);
        if (mBaseUrl == null) {
            Log.e(LOG_TAG, "this playUrl is Null !");
        } else {
            Log.i(LOG_TAG, mBaseUrl);
            // Published globally so other components can see which detail page is open.
            AppState.currentUrl = mBaseUrl;

            // Initialize control popup
            devicePopup = new ControlSearchPopup(this);

            // Extract videoId from the URL
            Pattern pattern = Pattern.compile(".*videoId=(.*)&resourceType.*");
            // The groups are greedy, so the id runs up to the last "&resourceType"; for
            // "...videoId=7&resourceType=1&packageName=x" the match yields "7".
            Matcher matcher = pattern.matcher(mBaseUrl);
            if (matcher.matches()) {
                resourceId = matcher.group(1);
                Log.i(LOG_TAG, "videoId=" + resourceId);
            }
            // Cache play state
            if (NetworkUtils.isNetworkConnected(this) && !TextUtils.isEmpty(resourceId)) {
                if (!TextUtils.isEmpty(GuideStateUtils.getRemoteState(M9iApp.getApp()))) {
                    CacheStore.getInstance(this).savePlayState(resourceId, 1);
                } else {
                    CacheStore.getInstance(this).savePlayState(resourceId, 0);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // Every view below routes its clicks to onClick(View, int), which switches on the view id.
        ctrlToggleButton = findView(R.id.iv_show_ctrl_movie_detail_ac);
        ctrlToggleButton.setOnClickListener(this);

        titleBar = findView(R.id.rl_gradient_title);
        statusBarView = findView(R.id.view_statusbar);
        backButtonContainer = findView(R.id.rl_wrap_back);
        collectButton = findView(R.id.iv_movie_collect);
        shareButton = findView(R.id.iv_movie_share);
        smallTvButton = findView(R.id.iv_movie_small_tv);
        titleText = findView(R.id.tv_movie_title_text);

        backButtonContainer.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        smallTvButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        titleBar.setVisibility(View.VISIBLE);

        // The loading layout fills the stub container until clearLoadingView removes all of its
        // children.
        loadingContainer = findView(R.id.rl_add_view_stub);
        View loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
        loadingContainer.addView(loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The spacer takes the real status bar height on KitKat and later and has zero height on
        // older releases.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        }
        statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
    }

    @Override
    protected ProgressWebView getWebView() {
        return findView(R.id.web_re_play_detail_ac);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void setupWebView(ProgressWebView webView) {
        // The bridge object is exposed to the page as "JitvAppClass", shares this activity's HTTP
        // client, and has this activity as its listener, so page calls arrive in handleJsCall.
        JitvAppClass jitvClass = new JitvAppClass(this, this);
        jitvClass.setLiteHttp(liteHttp);
        jitvClass.setJavascriptListener(this);
        this.webView.addJavascriptInterface(jitvClass, "JitvAppClass");

        WebSettings settings = webView.getSettings();
        // Online, the base URL is loaded here with normal caching; offline, only the cache mode is
        // set and loadOfflineContent, called from initData, chooses the URL.
        if (NetworkUtils.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            this.webView.loadUrl(mBaseUrl);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // y is the vertical scroll offset; above scrollThreshold it is clamped so the alpha stays
        // within 0..255.
        this.webView.setOnScrollChangedCallback(new ProgressWebView.ScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int y) {
                if (y > scrollThreshold) {
                    y = scrollThreshold;
                    smallTvButton.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    smallTvButton.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                }
                // With the default threshold of 400, y = 200 gives 200/400*255 = 127.5, cast to
                // 127 (about half opaque); y = 600 is clamped to 400 and gives 255.
                int alpha = (int) ((float) y / scrollThreshold * 255.0f);
                titleBar.setBackgroundColor(Color.argb(alpha, 48, 48, 48));
            }
        });
    }

    @Override
    protected void initData() {
        setPageName("MovieDetailActivity");
        // The control listener stays registered until onDestroy, while the connection-state
        // listener is added in onStart and removed in onStop.
        CommandBus.getInstance().register((ControlEventListener) this);
        ActivityRegistry.getInstance().register(this);
        // The receiver is created and registered once and is given the WebView; onDestroy
        // unregisters it.
        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver(webView);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_login_success");
            registerReceiver(loginReceiver, filter);
        }
        // Same online/offline choice as loadContent: offline loads a cached page, online refreshes
        // the stored detail JSON in the background.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Offline: load local page
            loadOfflineContent();
        } else {
            // Online: fetch details in background
            loadOnlineContent();
        }
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void onClick(View view, int resId) {
        switch (resId) {
            // Collect defers to the page's changeCollectByNative, whose outcome comes back as a
            // collectResult bridge call. Share repeats the checks of the "share" bridge call
            // without its debounce. The small-TV button and the title both call the page's
            // postData.
            case R.id.iv_show_ctrl_movie_detail_ac:
                openNewControl();
                break;
            case R.id.rl_wrap_back:
                finish();
                break;
            case R.id.iv_movie_collect:
                if (webView != null) {
                    webView.loadUrl("javascript:changeCollectByNative()");
                }
                break;
            case R.id.iv_movie_share:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(MovieDetailActivity.this, getString(R.string.plese_conn_network));
                        }
                    });
                } else if (shareDialog == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(MovieDetailActivity.this, getString(R.string.unable_to_share));
                        }
                    });
                } else {
                    shareDialog.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.iv_movie_small_tv:
                if (webView != null) {
                    webView.loadUrl("javascript:postData()");
                }
                break;
            case R.id.tv_movie_title_text:
                if (webView != null) {
                    webView.loadUrl("javascript:postData()");
                }
                break;
        }
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true reports every navigation inside the page as handled, and nothing further
        // is done with it.
        return true;
    }

    @Override
    protected void onPageProgressChanged(WebView view, int progress) {
        // At full progress the page is told the current box id and the connection flag as 1 or 0,
        // for example regulationResource(5,1).
        if (progress == 100) {
            webView.loadUrl("javascript: " + "regulationResource(" + AppSession.currentDevice.getBoxId() + ","
                    + (AppState.connected ? 1 : 0) + ")");
        }
        // Offline with cached detail JSON, that JSON is passed unquoted as a JavaScript literal
        // argument to getVideoDetailByCache.
        if (!NetworkUtils.isNetworkAvailable(this) && progress == 100
                && webView != null && cachedDetailInfo != null
                && !TextUtils.isEmpty(cachedDetailInfo.getmMovieDetailData())) {
            webView.loadUrl("javascript: getVideoDetailByCache(" + cachedDetailInfo.getmMovieDetailData() + ")");
        }
    }

    @Override
    protected void logPageUrl(WebView view, int progress) {
        Logger.d(LOG_TAG, "url: " + view.getUrl());
    }

    @Override
    protected void reload() {
        // Reloads the base URL with the token even when offline.
        webView.loadUrl(mBaseUrl);
    }

    @Override
    protected void reloadBaseUrl() {
        webView.loadUrl(mBaseUrl);
    }

    @Override
    protected void loadContent() {
        // Called by the base class to load content again, using the same branch as initData.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadOfflineContent();
        } else {
            loadOnlineContent();
        }
    }

    @Override
    protected void clearLoadingView() {
        // Clears the spinner added to the stub container in initViews.
        loadingContainer.removeAllViews();
    }

    @Override
    public Object handleJsCall(String method, String params) {
        Log.d(LOG_TAG, "method: " + method);
        // Methods without a branch below show the feature notice
        if (!java.util.Arrays.asList("videoInfo", "postImgName", "showLoadProgress", "navGoBack", "share",
                "collectionResult", "hideCtrl", "showCtrl", "collectResult").contains(method)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkFeatureAvailable();
                }
            });
        } else if ("videoInfo".equals(method)) {
            // With source type 10086 the page is also asked to post its data as soon as it reports
            // the video info.
            if (sourceType == 10086) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript: postData()");
                    }
                });
            }

            // The params are byte-decoded, turned into a String with the platform charset, then
            // name-decoded; if decodeName throws, the intermediate string stays in decoded and is
            // still parsed below.
            String decoded = null;
            try {
                byte[] bytes = ByteCodec.decode(params);
                decoded = new String(bytes);
                decoded = FileNameUtils.decodeName(decoded);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(decoded)) {
                // collectionState starts equal to the page's own value, so finish returns no
                // result until a later collectionResult changes it.
                movieInfo = JsonUtils.fromJson(decoded, MovieInfo.class);
                collectionState = movieInfo.getCollection();
                AppState.playName = movieInfo.getName();

                // Set scroll threshold from MovieInfo
                if (!TextUtils.isEmpty(movieInfo.getSlideHeight())) {
                    // A slideHeight of "250", for example, makes the title bar fully opaque after
                    // 250 pixels of scrolling.
                    scrollThreshold = Integer.parseInt(movieInfo.getSlideHeight());
                }

                if (!TextUtils.isEmpty(movieInfo.getCollection())) {
                    // Only "1" shows the selected icon; any other non-empty value shows the
                    // unselected icon, and an empty value leaves the icon unchanged.
                    if (movieInfo.getCollection().equals("1")) {
                        // Collected
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collectButton.setBackgroundResource(R.mipmap.icon_movie_collection_select);
                            }
                        });
                    } else {
                        // Not collected
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collectButton.setBackgroundResource(R.mipmap.icon_movie_collection);
                            }
                        });
                    }
                }

                // Update title
                if (!TextUtils.isEmpty(movieInfo.getName())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleText.setText(movieInfo.getName());
                        }
                    });
                }

                // Initialize share dialog
                shareDialog = ShareSelectDialog.newInstance(
                        AppState.playName, movieInfo.getInfo(), mBaseUrl, movieInfo.getImgUrl());
            }
        } else if ("showLoadProgress".equals(method)) {
            showLoading(true);
        } else if ("navGoBack".equals(method)) {
            // Posted to the main-thread handler because finish may start an activity and set a
            // result.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else if ("share".equals(method)) {
            // A call within 350 ms of the last accepted one is dropped without updating the
            // timestamp: calls at 1000, 1200 and 1400 ms accept the first and the third, since
            // 1400 - 1000 = 400.
            long now = System.currentTimeMillis();
            if (now - lastShareClickTime >= 350) {
                lastShareClickTime = now;
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(MovieDetailActivity.this, getString(R.string.plese_conn_network));
                        }
                    });
                } else if (shareDialog == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(MovieDetailActivity.this, getString(R.string.unable_to_share));
                        }
                    });
                } else {
                    shareDialog.show(getSupportFragmentManager(), "");
                }
            }
        } else if ("collectionResult".equals(method)) {
            // The raw params become the new collection state that finish compares against.
            collectionState = params;
        } else if ("hideCtrl".equals(method)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ctrlToggleButton.setVisibility(View.GONE);
                }
            });
        } else if ("showCtrl".equals(method)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ctrlToggleButton.setVisibility(View.VISIBLE);
                }
            });
        } else if ("postImgName".equals(method)) {
            // Remembers the package the page reports so that a play result naming the same package
            // does not trigger a source change.
            currentPackageName = params;
            if (isFirstImgPost) {
                isFirstImgPost = false;
            }
        } else if ("collectResult".equals(method) && !TextUtils.isEmpty(params)) {
            // "1" and "00" leave the selected icon showing, "11" and "0" leave the unselected
            // icon, each with its own toast; any other value is ignored.
            if (params.equals("1")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        collectButton.setBackgroundResource(R.mipmap.icon_movie_collection_select);
                        ToastUtil.show(MovieDetailActivity.this, "收藏成功");
                    }
                });
            } else if (params.equals("11")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        collectButton.setBackgroundResource(R.mipmap.icon_movie_collection);
                        ToastUtil.show(MovieDetailActivity.this, "收藏失败");
                    }
                });
            } else if (params.equals("0")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        collectButton.setBackgroundResource(R.mipmap.icon_movie_collection);
                        ToastUtil.show(MovieDetailActivity.this, "取消收藏成功");
                    }
                });
            } else if (params.equals("00")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        collectButton.setBackgroundResource(R.mipmap.icon_movie_collection_select);
                        ToastUtil.show(MovieDetailActivity.this, "取消收藏失败");
                    }
                });
            }
        }
        // Every branch returns null to the bridge.
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connection-state events are received only while the activity is started.
        CommandBus.getInstance().register((ConnectionStateListener) this);
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
        CommandBus.getInstance().unregister((ConnectionStateListener) this);
    }

    private void showWillPlayDialog(PlayResultResp playResult) {
        // Shown through the top activity's fragment manager, so the dialog appears over whichever
        // activity is in front.
        willPlayDialog = new WillPlayDialog();
        willPlayDialog.show(
                M9iApp.getApp().getTopActivity().getSupportFragmentManager(), "", playResult);
    }

    private void dismissWillPlayDialog() {
        // Does nothing if the dialog was never created.
        if (willPlayDialog != null) {
            willPlayDialog.dismiss();
        }
    }

    @Override
    public void onControlMessage(BaseCommand response) {
        final PlayResultResp playResult;
        int delay = 0;

        // 13: play result, 39: player app needs to be installed
        if (response.getCtrlType() == 13) {
            playResult = (PlayResultResp) response;
            String pkgName = playResult.getPackageName();
            if (pkgName != null) {
                if (!pkgName.equals(currentPackageName)) {
                    currentPackageName = pkgName;
                    // Update JS with new package name
                    final String name = pkgName.replace("\\", "\\\\").replace("'", "\\'");
                    webView.loadUrl("javascript: changeVideoSources('" + name + "')");
                    delay = 1000;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWillPlayDialog(playResult);
                    }
                }, delay);
            }
        } else if (response.getCtrlType() == 39) {
            AppNameResp appNameResp = (AppNameResp) response;
            String name = appNameResp.getAppName();
            String message = String.format(getString(R.string.install_player), name);
            if (isVisible) {
                // A dialog is reused while the app name matches and rebuilt only when it is
                // missing or the name differs; the isAdded check stops the same dialog from being
                // shown twice.
                if (installPlayDialog == null || !installPlayDialog.getName().equals(name)) {
                    installPlayDialog = IsInstallPlayDialog.newInstance(message,
                            "您选择了新的视频源，安装后即可播放", "取消", "现在安装");
                    installPlayDialog.setPlayResult(appNameResp);
                    installPlayDialog.setName(name);
                }
                synchronized (installPlayDialog) {
                    if (!installPlayDialog.isAdded()) {
                        installPlayDialog.show(getSupportFragmentManager(), name);
                    }
                }
            }
        }
    }

    private void showUpgradeDialog() {
        // The negative button only closes the dialog; the positive button shows a toast and starts
        // the download through UpdateManager.
        ComDialog upgradeDialog = new ComDialog.ComDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage("请升级到9i看点，更多大片等着你来看")
                .setNegativeText("我再看看")
                .setPositiveText("现在升级")
                .build();
        upgradeDialog.setComDialogListener(new ComDialog.ComDialogListener() {
            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                ToastUtil.show(MovieDetailActivity.this, "正火速下载中，请稍后！");
                UpdateManager.getInstance(MovieDetailActivity.this).startDownload();
            }
        });
        upgradeDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onResponse(int requestId, final String body) {
        // Any response ends the loading state; only the play-data request body is parsed, into a
        // play list.
        showLoading(false);
        Logger.i(LOG_TAG, body);
        if (requestId == UrlConfig.playDataRequest) {
            new PlayListMessage().parsePlayList(body);
        }
    }

    private boolean checkFeatureAvailable() {
        // A connected device gets the upgrade dialog, otherwise a toast is shown; true is returned
        // in both branches.
        if (DeviceManager.getInstance().isConnected()) {
            showUpgradeDialog();
        } else {
            ToastUtil.show(this, "该功能即将开放");
        }
        return true;
    }

    @Override
    public void onError(int requestId, HttpException response, int statusCode) {
        // Any failure ends the loading state; only a failed play-data request shows a toast.
        showLoading(false);
        Logger.i(LOG_TAG, "fail " + statusCode);
        if (requestId == UrlConfig.playDataRequest) {
            ToastUtil.show(this, "请求服务器播放数据失败");
        }
    }

    @Override
    public void finish() {
        // Source type 10086 opens MainActivity before this activity closes.
        if (sourceType == 10086) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // For example, a page value of "0" at load followed by collectionResult "1" returns result
        // code 2 with the MovieInfo collection set to "1".
        if (movieInfo != null && !TextUtils.equals(movieInfo.getCollection(), collectionState)) {
            movieInfo.setCollection(collectionState);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MOVIE_INFO, movieInfo);
            setResult(RESULT_MOVIE_CHANGED, intent);
        }
        super.finish();
    }

    private void openNewControl() {
        // Opens the control screen only while this activity is the app's top activity.
        if (M9iApp.getApp().getTopActivity() instanceof MovieDetailActivity) {
            startActivity(new Intent(this, NewControlActivity.class));
            overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
        }
    }

    @Override
    protected void onDestroy() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        // Undoes the registrations made in initData; the connection-state listener was already
        // removed in onStop.
        CommandBus.getInstance().unregister((ControlEventListener) this);
        ActivityRegistry.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStateChanged(ConnectionStates.ConnectionState state) {
        // On IDLE, and only when the session is not busy, the device search popup is shown at the
        // base class's anchor view, told whether the network is Wi-Fi.
        switch (state) {
            case IDLE:
                if (!AppSession.isBusy()) {
                    devicePopup.showAt(anchorView, 0, 0, NetworkUtils.isWifi(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBoxStateChanged(Object state) {
        // The state must be an Integer. A value of 1 first sends the one-argument
        // regulationResource call; the two-argument call with the connection flag is always sent
        // afterwards.
        int regulationState = (Integer) state;
        if (regulationState == 1 && webView != null) {
            webView.loadUrl("javascript: " + "regulationResource("
                    + AppSession.currentDevice.getBoxId() + ")");
        }
        webView.loadUrl("javascript: " + "regulationResource("
                + AppSession.currentDevice.getBoxId() + ","
                + (AppState.connected ? 1 : 0) + ")");
    }

    // ---- Offline / online loading methods ----

    private void loadOfflineContent() {
        // The cached detail is kept for onPageProgressChanged; a saved play state of 0 loads the
        // no-token URL, 1 loads the base URL, and any other value loads nothing.
        cachedDetailInfo = AppDatabaseManager.getInstance(this).getMovieDetailByIndexId(resourceId);
        if (webView != null && !TextUtils.isEmpty(resourceId)) {
            int state = CacheStore.getInstance(this).getPlayState(resourceId);
            if (state == 0) {
                webView.loadUrl(noTokenUrl);
            } else if (state == 1) {
                webView.loadUrl(mBaseUrl);
            }
        }
    }

    /**
     * Posts the resource id to the details URL; a non-empty body is saved under that id so a later
     * offline visit can feed it to the page, and failures are ignored. Page loading itself is left
     * to setupWebView.
     */
    private void loadOnlineContent() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("resourceId", resourceId);
        HttpManager.getInstance().request(this, UrlConfig.onDemandDetailsUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String content) {
                if (!TextUtils.isEmpty(content)) {
                    MovieDetailDBInfo dbInfo = new MovieDetailDBInfo(resourceId, content);
                    AppDatabaseManager.getInstance(MovieDetailActivity.this).saveMovieDetail(dbInfo);
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String errorMessage) {
            }
        });
    }

}
