/*
 * Shows the about page in a WebView and lets that page start an app update check through the
 * JitvAppClass bridge. handleIntent builds mBaseUrl from the "url" extra plus the stored token.
 * onWebViewReady installs the bridge and loads the page when the network is up; otherwise
 * onNetworkRestored or onRetryClicked load it later. A checkUpdate call from the page shows a
 * status dialog and asks the server for the latest version. It then either reports that the app is
 * current or offers an UpdateDialog whose confirm button hands the version info to UpdateManager.
 * Links tapped in the page open in ComWebActivity rather than in this view.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.AppVersionUtil;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.manager.UpdateManager;
import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar.TitleBarBuilder;
import com.braderio.m9ikandian.component.base.NetworkWebActivity;
import com.braderio.m9ikandian.component.dialog.DialogSeting;
import com.braderio.m9ikandian.component.dialog.UpdateDialog;
import com.braderio.m9ikandian.entity.UpdateModel;
import com.braderio.m9ikandian.entity.httpparam.UpdateParam;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

public class AboutActivity extends NetworkWebActivity implements NetworkCallback,JitvAppClass.JavascriptListener{
    private final String LOG_TAG = "AboutActivity";
    /**
     * Page address built once in handleIntent and reused by every load; it carries the userToken
     * query parameter.
     */
    private String mBaseUrl = null;
    //网络加载不到时
    private RelativeLayout networkErrorView;
    /**
     * Created the first time the server reports a newer version, so it is null until then;
     * handleJsCall checks for null before asking its state.
     */
    private UpdateManager updateManager;
    /**
     * A single DialogSeting reused for every status message; null until showMessageDialog first
     * runs.
     */
    private DialogSeting settingDialog;

    @Override
    protected void onStart() {
        super.onStart();
        // Re-checks connectivity on every start, so coming back from the Wi-Fi settings screen
        // updates the error panel.
        networkErrorView = findViewById(R.id.network_no_access);
        if(NetworkUtils.isNetworkConnected(this)){
            networkErrorView.setVisibility(View.GONE);
        }else{
            networkErrorView.setVisibility(View.VISIBLE);
        }

        RelativeLayout net_press = findViewById(R.id.rl_net_press);
        net_press.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                networkErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Reads the "url" extra from getIntent() and normalises it with UrlUtils.formatUrl before
        // the token is added.
        mBaseUrl = getIntent().getStringExtra("url");
        mBaseUrl = UrlUtils.formatUrl(mBaseUrl);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppState.mContext);
        // The token is joined with an ampersand, not a question mark; a missing token preference
        // yields an empty userToken= value.
        mBaseUrl += "&userToken="+pref.getString("token", "");
        // The regex masks everything after userToken= up to the next ampersand, so the log shows
        // userToken=*** instead of the stored value.
        Logger.i(LOG_TAG,"url is AboutActivity = "+mBaseUrl.replaceAll("userToken=[^&]*", "userToken=***"));
    }

    @Override
    protected void initContent() {
        // Same connectivity check as onStart, run when the content is first set up.
        networkErrorView = findViewById(R.id.network_no_access);
        if(NetworkUtils.isNetworkConnected(this)){
            networkErrorView.setVisibility(View.GONE);
        }else{
            networkErrorView.setVisibility(View.VISIBLE);
        }

        RelativeLayout net_press = findViewById(R.id.rl_net_press);
        net_press.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                networkErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected ProgressWebView createWebView() {
        return findView(R.id.web);
    }

    @Override
    protected void initData() {
        setPageName(LOG_TAG);
    }

    @Override
    public View createTitleView() {
        return new TitleBarBuilder(this).setTitle("关于我们").build();
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void onClick(View v, int id) {
    }

    @Override
    public void onResponse(int requestId, String body) {
        // Both callbacks hide the loading indicator before looking at the request id, so any
        // request routed here ends the spinner.
        showLoading(false);
        if(requestId == UrlConfig.pageId1){
            // Only replies tagged UrlConfig.pageId1 are parsed as a play list; other ids are
            // ignored.
            new PlayListMessage().parsePlayList(body);
        }
    }

    @Override
    public void onError(int requestId, HttpException error, int statusCode) {
        showLoading(false);
        if(requestId == UrlConfig.pageId1){
            ToastUtil.show(this,"请求服务器数据失败");
        }
    }


    @Override
    protected void onWebViewReady(ProgressWebView wv) {
        // The activity is passed as both constructor arguments and registered as listener, so
        // calls from the page arrive in handleJsCall.
        JitvAppClass jac = new JitvAppClass(this,this);
        jac.setJavascriptListener(this);
        wv.addJavascriptInterface(jac, "JitvAppClass");
        // When offline at this point nothing is loaded; onNetworkRestored or onRetryClicked load
        // mBaseUrl later.
        if(NetworkUtils.isNetworkAvailable(this)){
            wv.loadUrl(mBaseUrl);
        }
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // Every navigation leaves this page: the URL opens in ComWebActivity under extra_url, and
        // returning true stops the WebView from loading it itself.
        Intent intent = new Intent(this, ComWebActivity.class);
        intent.putExtra("extra_url", url);
        startActivity(intent);
        return true;
    }

    @Override
    protected void onWebProgressChanged(WebView view, int progress) {

    }

    @Override
    protected void onWebLoadFinished(WebView view, int progress) {

    }

    @Override
    protected void onNetworkRestored() {
        // Reloads the page and hides the error panel once connectivity returns.
        webView.loadUrl(mBaseUrl);
        networkErrorView.setVisibility(View.GONE);
    }

    @Override
    protected void onRetryClicked() {
           webView.loadUrl(mBaseUrl);
    }

    @Override
    public Object handleJsCall(String method, String data) {
       // Only the checkUpdate method is handled; every call, whatever its name, returns null to
       // the page.
       if("checkUpdate".equals(method)){
           showMessageDialog("正在检查新版本..");
           // showMessageDialog has just run, so settingDialog is not null here.
           if(settingDialog.isShowing==false){
               // If a download is already running, its progress is shown instead of a new check;
               // the toast and view work are posted to the UI thread.
               if(updateManager!=null&&updateManager.getState()==UpdateManager.STATE_DOWNLOADING){
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           ToastUtil.show(AboutActivity.this, "正在下载更新包，请稍后");
                           updateManager.showDownloading();
                       }
                   });
               }else{
                   checkUpdate();
               }
           }
       }
        return null;
    }
    public void showMessageDialog(String message){
        // Creates the dialog on first use, then updates its text and shows it through the support
        // fragment manager with an empty tag.
        if(settingDialog==null){
            settingDialog=new DialogSeting();
        }
        settingDialog.setMessage(message);
        settingDialog.show(getSupportFragmentManager(),"");
    }

    private void checkUpdate() {
        // Sends the installed version code, install resource type and channel id as request id 1;
        // the anonymous callback handles the reply instead of the activity's own onResponse.
        ApiRequest.request(M9iApp.getInstance().getHttpClient(),
                UrlConfig.latestVersionUrl,
                new UpdateParam(""+ AppVersionUtil.getVersionCode(AppState.mContext), M9iApp.installResourceType, M9iApp.channelId),
                1,
                new NetworkCallback() {
                    @Override
                    public void onResponse(int requestId, String body) {
                        UpdateModel updateModel = JsonUtils.fromJson(body, UpdateModel.class);
                        // The checking dialog is dismissed before validation, so an unparsable
                        // reply or one without info ends silently.
                        settingDialog.dismiss();
                        if (null == updateModel || null == updateModel.getInfo()) return;
                        updateModel.getInfo().getVersionName();
                        final int versionCode = updateModel.getInfo().getVersionCode();
                        // An update is offered only when the server's code is strictly greater:
                        // server 12 against installed 12 reports the latest version, while 13
                        // offers the update.
                        if (versionCode <= AppVersionUtil.getVersionCode(AppState.mContext)) {
                            showMessageDialog("已经是最新版本");
                        } else {
                            if(null == updateManager){
                                updateManager = new UpdateManager(AboutActivity.this);
                            }

                            // A running download blocks a second update dialog; only a toast is
                            // shown.
                            if(updateManager.getState() == UpdateManager.STATE_DOWNLOADING){
                                ToastUtil.show(AboutActivity.this,"正在下载更新包，请稍后");
                            }else{
                                showUpdateDialog(updateModel.getInfo());
                            }
                        }
                    }

                    @Override
                    public void onError(int requestId, HttpException error, int statusCode) {
                        // A failure reuses the same status dialog to show the error message.
                        showMessageDialog("检查更新失败,请稍后重试");
                    }
                });

    }

    /** Asks before downloading: 马上更新 starts the download, 以后再说 closes the dialog. */
    private void showUpdateDialog(final UpdateModel.UpdateInfo info) {
        // Both buttons pass null text, leaving the labels to UpdateDialog; the confirm path uses
        // updateManager, which checkUpdate creates before this dialog is shown.
        new UpdateDialog.Builder(this)
                .setVersionName(info.getVersionName())
                .setMessage(info.getContent() == null ? "" : info.getContent())
                .setLeftButton(null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        updateManager.startUpdate(info,0);
                    }
                })
                .create().show();
    }
}
