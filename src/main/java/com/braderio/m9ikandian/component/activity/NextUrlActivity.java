/*
 * Hosts one web page in the BaseWebActivity WebView and exposes the JitvAppClass JavaScript bridge
 * to it. setupContent reads the url, screenFix, show and from extras and wires up the bridge, and
 * onWebViewReady then loads the page. shouldOverrideUrl routes links: detail and channel URLs open
 * new activities, while any other link is recorded in history and loaded in place. back walks that
 * history before closing the page. Between onStart and onStop the activity is registered with
 * CommandBus, and a connection change to IDLE while no device is connected opens the device search
 * popup.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.litesuits.http.exception.HttpException;
import com.tendcloud.tenddata.TCAgent;
import com.braderio.m9ikandian.common.base.BaseWebActivity;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.dispatch.ConnectionStates;
import com.braderio.m9ikandian.common.dispatch.ConnectionStateListener;
import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.util.ActivityNavigator;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.View.listener.PopupListener;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.JsCallback;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.callback.RequestCallback;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandianyk.R;

public class NextUrlActivity extends BaseWebActivity
        implements View.OnClickListener, ConnectionStateListener, PopupListener, NetworkCallback, RequestCallback, JsCallback, JitvAppClass.JavascriptListener
 {
    private final String LOG_TAG = NextUrlActivity.class.getSimpleName();
    private JitvAppClass jsAppClass;

    private ControlSearchPopup devicePopup;
    private RelativeLayout noNetworkView;
    private ViewStub viewStub;
    String url = null;
    String from = "homePlayDetailUrl";
    boolean show = false;
    boolean screenFix = false;
    private boolean firstLoad = true;
    private View popView;
    /**
     * RESULT_COLUMNS is the result code sent back by the columsReturn JavaScript call.
     * RESULT_PUBLISH_OK is the result code this page reacts to in onActivityResult.
     */
    public static final int RESULT_COLUMNS = 2;
    public static final int RESULT_PUBLISH_OK = 200;
    private TextView statusText;
    private String title;

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentLayout(R.layout.activity_web);
        devicePopup = new ControlSearchPopup(this);
        screenFix = getIntent().getBooleanExtra("screenFix", false);
        url = getIntent().getStringExtra("url");
        // screenFix pages are loaded exactly as passed; other pages go through UrlUtils.formatUrl,
        // the same rule that shouldOverrideUrl applies to links.
        if (!screenFix) {
            url = UrlUtils.formatUrl(url);
        }
        show = getIntent().getBooleanExtra("show", false);
        from = getIntent().getStringExtra("from");
        Logger.d("url is = " + url);
        // The bridge shares the base class's liteHttp client and reports identify, login and
        // JavaScript events back to this activity.
        jsAppClass = new JitvAppClass(this, this);
        jsAppClass.setLiteHttp(liteHttp);
        jsAppClass.setIdentifyResponse(this);
        jsAppClass.setLoginResponse(this);
        jsAppClass.setJavascriptListener(this);
        popView = findViewById(R.id.view_show_pop_next_url_ac);

        // The url extra must be present, since calling contains on null throws. Only
        // jitvfileserver pages show the icon that opens NewControlActivity.
        if (url.contains("jitvfileserver")) {
            ImageView showCtrlIcon = findViewById(R.id.iv_show_ctrl_next_url_ac);
            showCtrlIcon.setVisibility(View.VISIBLE);
            showCtrlIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NextUrlActivity.this, NewControlActivity.class));
                    overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        // Registered here and unregistered in onStop, so CommandBus events reach this activity
        // only while it is started.
        CommandBus.getInstance().register(this);
        M9iApp.getApp().setTopActivity(this);
        super.onStart();
        // noNetworkView is first assigned here, and onReload uses it, so onReload depends on
        // onStart having already run.
        noNetworkView = findViewById(R.id.network_no_access);
        if (NetworkUtils.isNetworkConnected(this)) {
            noNetworkView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
        }

        RelativeLayout retryLayout = findViewById(R.id.rl_net_press);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the page if a network is up; otherwise it opens the Wi-Fi settings
                // and keeps the no-network notice visible.
                if (NetworkUtils.isNetworkConnected(NextUrlActivity.this)) {
                    webView.reload();
                    noNetworkView.setVisibility(View.GONE);
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    noNetworkView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        CommandBus.getInstance().unregister(this);
        super.onStop();
    }




     @Override
     public void setTitleByUrl() {
         if (url.contains("Columns.html")) {
             setPageTitle("");
         } else if (url.contains("action/img/")) {
             setTitleStyle(111);
         } else if (url.contains("ApplicationDetail.html")) {
             setPageTitle("");
         } else if (url.contains("information.html")) {
             setPageTitle("资讯");
         } else if (url.contains("BBS/bbs.html")) {
             setPageTitle("论坛");
         } else if (url.contains("CircleFriends.html")) {
             setPageTitle("朋友圈");
         } else if (url.contains("allchannel1.html")) {
             setPageTitle("");
         } else if (url.contains("GameDetails.html")) {
             setPageTitle("");
         } else if (url.contains("MoreTv.html")) {
             setPageTitle("");
         } else if (url.contains("Reply.html")) {
             setPageTitle("");
         } else if (url.contains("rankList2.html")) {
             setPageTitle("");
         } else if (url.contains("rankList.html")) {
             setPageTitle("");
         }else if (url.contains("changeHeadImg.html")){
             setTitleBar(createTitleBar("修改头像"));
         }
     }

     private TitleBar createTitleBar(String title) {
         return new TitleBar.TitleBarBuilder(this).setBackgroundColor(R.color.titlebar_bg).setTitle(title).build();
     }


    @Override
    public void onWebViewReady(WebView view) {
        // Page scripts reach the bridge as the global JitvAppClass. It is added before loadUrl so
        // that the first page can already use it.
        webView.addJavascriptInterface(jsAppClass, "JitvAppClass");
        if (screenFix) {
            // For screenFix pages, the wide viewport and overview mode let the page lay out at its
            // own width and then zoom out to fit the screen.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        Log.i(LOG_TAG, url);
        webView.loadUrl(url);

    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // The parameter shadows the url field, so formatting here never changes the page's own
        // starting url.
        if(!screenFix){
            url = UrlUtils.formatUrl(url);
        }
        Logger.e("加载网址=>"+url);
        boolean result = false;
        // Returning true stops the WebView from loading the link. For example, a link with
        // nextPage=1 and selectchannel=zhibotai opens PlayLiveDetailActivity with show false,
        // while nextPage=1 alone opens MovieDetailActivity.
        if (url.contains("nextPage=1")) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            if (url.contains("selectchannel=zhibotai")) {
                //直播台url
                intent.putExtra("show", false);
                intent.putExtra("from", "homePlayDetailUrl");
                intent.setClass(this, PlayLiveDetailActivity.class);
            } else {
                intent.setClass(this, MovieDetailActivity.class);

            }
            startActivity(intent);
            result = true;
        } else if (url.contains("allchannel1.html")) { //跳转频道页面
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("show", true);
            bundle.putString("from", "homePlayDetailUrl");
            Intent intent = new Intent();
            intent.setClass(this, NextUrlActivity.class);
            intent.putExtras(bundle);
            // Channel pages open in a new NextUrlActivity, started for a result with request code
            // 3 and show set to true.
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            result = true;
        } else if (url.contains("Reply.html")) {  //评论详情页面
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("show", false);
            ActivityNavigator.open(this, NextUrlActivity.class, bundle, false);
            result = true;
        } else if (url.contains("GameDetails.html") || url.contains("ApplicationDetail.html")) {//应用或游戏详情
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("show", false);
            ActivityNavigator.open(this, NextUrlActivity.class, bundle, false);
            result = true;
        } else {
            // Any other link is added to the history that back() reads, and the WebView is left to
            // load it.
            addHistory(url);
        }
        return result;
    }



    @Override
    public void onProgressChanged(WebView view,int newProgress) {

    }


    @Override
    public void onTitleChanged(String title) {


    }

    @Override
    public View createTitleView() {
        return null;
    }


    @Override
    protected void onResume() {
        TCAgent.onPageStart(this, "NextUrlActivity");
        super.onResume();

    }

    @Override
    protected void onPause() {
        TCAgent.onPageEnd(this, "NextUrlActivity");
        super.onPause();
    }

    @Override
    public void onResponse(int taskId, String body) {
        // The loading indicator is hidden for every task, but only the play-list task's body is
        // parsed.
        showLoading(false);
        if (taskId == UrlConfig.playListTaskId) {
            PlayListMessage playListMessage = new PlayListMessage();
            playListMessage.parsePlayList(body);
        }

    }

    @Override
    public void onError(int taskId, HttpException response, int statusCode) {
        showLoading(false);
        if (taskId == UrlConfig.playListTaskId) {
            ToastUtil.show(this, "请求服务器数据失败");
        }
    }

     @Override
     public void onUserIdReceived(final String userId) {
         Logger.e(userId);
        // WebView calls are made on the UI thread, so the call is posted through runOnUiThread.
        // The userId is inserted without quotes, so the page receives it as a JavaScript literal
        // or expression rather than a string.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:setLocalHostUserIdTwo(" + userId + ")");
            }
        });
     }

     @Override
     public void onBackPressed() {
         back();
     }

     /**
      * 使WebView返回到历史记录最后一页
      *
      */
     protected void back() {
         // With no previous URL, the activity closes. Moving from one live page to another also
         // closes the activity instead of stepping back. Otherwise the previous URL is loaded and
         // the current URL is removed from history.
         String previousUrl = getPreviousUrl();
         String currentUrl = getCurrentUrl();
         if (!TextUtils.isEmpty(previousUrl)) {
             if (previousUrl.contains(UrlConfig.livePath) && currentUrl.contains(UrlConfig.livePath)){
                 overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                 finish();
             }else{
                 webView.loadUrl(previousUrl);
                 removeHistory(currentUrl);
             }
         }else{
             overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
             finish();
         }
     }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         clearHistory();
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode,
     Intent data) {
     // Only the result code is checked, so a 200 result from any request shows a success toast,
     // reloads the page and re-adds the starting url to history. All other results are ignored.
     switch (resultCode) {
         case RESULT_PUBLISH_OK:
             ToastUtil.show(this, "发表成功！");
             webView.reload();
             addHistory(url);

             break;
         default:

             break;
     }
     }

     @Override
     public void loadUrlOnMain(final String url) {
         // Posting to a main-looper Handler lets the bridge call this method from any thread.
         Handler handler = new Handler(Looper.getMainLooper());
         handler.post(new Runnable() {
             @Override
             public void run() {
                 webView.loadUrl(url);
             }
         });
     }

     @Override
     public void onClick(View v) {

     }

     @Override
     public Object handleJsCall(String name,String params) {
        // columsReturn passes params back as colums_data with RESULT_COLUMNS and closes the page.
        // commonBreak closes the page only when params is "-1". changeHead stores params in
        // LoginActivity.headImageData and closes the page. Every call returns null to the script.
        if ("columsReturn".equals(name)) {
            Intent in = new Intent();
            in.putExtra("colums_data", params);
            NextUrlActivity.this.setResult(RESULT_COLUMNS, in);
            finish();
        } else if ("commonBreak".equals(name)) {
            if ("-1".equals(params)) {
                finish();
            }
        } else if ("changeHead".equals(name)) {
            LoginActivity.headImageData = params;
                finish();
        }
         return null;
     }

     @Override
     public boolean dispatchKeyEvent(KeyEvent event) {
         Log.e(LOG_TAG, "dispatchKeyEvent: " + event.toString());
         // An Enter key-down hides the soft keyboard, runs the page's toSearch() and is consumed;
         // every other event goes through normal dispatch.
         if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
             final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
             if (imm.isActive()) {
                 imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
             }
             webView.loadUrl("javascript:toSearch()");
             return true;
         }
         return super.dispatchKeyEvent(event);
     }

     @Override
     public void onStateChanged(ConnectionStates.ConnectionState state) {
         switch (state) {
             case IDLE:
                 // On IDLE, the device popup is shown only while AppSession reports no connected
                 // device; it is anchored at popView with no offset.
                 if (!AppSession.isConnected()) {
                     devicePopup.showAt(popView, 0, 0, NetworkUtils.isWifi(this));
                 }
                 break;
             default:
                 break;
         }
     }

     @Override
     public boolean onPopupRequested(int id) {
         switch (id) {
             case TitleBar.POPUP_DEVICE:
                 devicePopup.showAt(popView, 0, 0, NetworkUtils.isWifi(this));
                 break;
             default:
                 break;
         }
         // Always reports the request as handled, even for ids other than POPUP_DEVICE.
         return true;
     }

     @Override
     protected void onReload() {
         // Reloads the starting url, not the page currently shown.
         noNetworkView.setVisibility(View.GONE);
         webView.loadUrl(url);
     }
}
