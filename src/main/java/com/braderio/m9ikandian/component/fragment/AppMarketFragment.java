/*
 * Hosts the app market web page in a WebView and connects it to the TV. It exposes JitvAppClass to
 * the page and, after each completed load, passes the TV's app-list URL to the page. TV control
 * messages and box-state changes are forwarded to JavaScript functions in the page. Calls from the
 * page open UPnP screens or the connection popup, and link clicks open detail or removed-resource
 * activities. The connection listener and activity callback are registered from onStart to onStop,
 * and the control listener from initListener to onDestroy. Every string passed to JavaScript goes
 * through toJsString.
 */
package com.braderio.m9ikandian.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.util.AppConfig;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.dispatch.ConnectionStateListener;
import com.braderio.m9ikandian.common.dispatch.ConnectionStates;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.response.AppStatusResp;
import com.braderio.m9ikandian.common.response.PackageEvent;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.activity.AppDetailActivity;
import com.braderio.m9ikandian.component.activity.ComWebActivity;
import com.braderio.m9ikandian.component.activity.UPNPTypeActivity;
import com.braderio.m9ikandian.component.base.BaseWebFragment;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandianyk.R;

public class AppMarketFragment extends BaseWebFragment implements ActivityCallback, ConnectionStateListener, ControlEventListener, JitvAppClass.JavascriptListener {
    public static final int MODE_HIDE = 0;
    public static final int MODE_SHOW = 1;
    private ControlSearchPopup popupHelper;
    /**
     * Reformatted by UrlUtils in initData, and reloaded by onReload and onRetry.
     */
    private String mBaseUrl = UrlConfig.collectPageUrl;

    @Override
    public void onStart() {
        super.onStart();
        // The cast selects the ConnectionStateListener registration. The ControlEventListener
        // registration is separate and lasts until onDestroy.
        CommandBus.getInstance().register((ConnectionStateListener) this);
        ActivityRegistry.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CommandBus.getInstance().unregister((ConnectionStateListener) this);
        ActivityRegistry.getInstance().unregister(this);
    }

    @Override
    protected ProgressWebView getWebView() {
        return findView(R.id.web_com_web_ac);
    }

    @Override
    protected void initViews() {
        popupHelper = new ControlSearchPopup(mActivity);
    }

    @Override
    protected void onProgressChanged(WebView view, int progress) {
        // Runs on every completed load, so the page receives the app-list URL again after a reload
        // or retry.
        if (progress == 100) {
            loadAppMarketUrl();
        }
    }

    public void loadAppMarketUrl() {
        // Does nothing when the current device has an empty IP.
        if (webView != null && !AppSession.currentDevice.getIp().isEmpty()) {
            String url = UrlConfig.tvServerUrl + UrlConfig.appListPath;
            if (!url.contains(AppSession.currentDevice.getIp())) {
                url = "http://" + AppSession.currentDevice.getIp() + ":" + AppConfig.tvPort + UrlConfig.appListPath;
            }
            // Escaping the URL keeps quotes and backslashes as escapes, so they cannot end the
            // JavaScript string literal.
            webView.loadUrl("javascript: getMyApplicationUrl(" + toJsString(url) + ")");
        }
    }

    @Override
    protected void onReceivedError(WebView view, int progress) {

    }

    /**
     * Every link is intercepted, since the method always returns true. URLs containing
     * "undercarriage" open ComWebActivity with a removed-resource title, and all others open
     * AppDetailActivity.
     */
    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        if (url.contains("undercarriage")) {
            Intent intent = new Intent(mActivity, ComWebActivity.class);
            intent.putExtra("extra_show_title", true);
            intent.putExtra("extra_title_name", "资源已下架");
            intent.putExtra("extra_url", url);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, AppDetailActivity.class);
            intent.putExtra("extra_url", url);
            startActivity(intent);
        }
        return true;
    }

    @Override
    protected void initWebView(ProgressWebView webView) {
        // The bridge shares the fragment's liteHttp and sends page calls to handleJsCall.
        JitvAppClass jitvAppClass = new JitvAppClass(mActivity, null);
        jitvAppClass.setLiteHttp(liteHttp);
        jitvAppClass.setJavascriptListener(this);
        webView.addJavascriptInterface(jitvAppClass, "JitvAppClass");
        // Without a network the page is not loaded here. onReload or onRetry load it later.
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            webView.loadUrl(mBaseUrl);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBaseUrl = UrlUtils.formatUrl(mBaseUrl);
    }

    @Override
    protected void initListener() {
        // Unregistered only in onDestroy, so control messages keep arriving while the fragment is
        // stopped.
        CommandBus.getInstance().register((ControlEventListener) this);
    }

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected void onReload() {
        webView.loadUrl(mBaseUrl);
    }

    @Override
    protected void onRetry() {
        webView.loadUrl(mBaseUrl);
    }

    private void openUpnpType(int type) {
        Intent intent = new Intent(mActivity, UPNPTypeActivity.class);
        intent.putExtra("extra_upnp_type", type);
        startActivity(intent);
    }

    /**
     * photoScreen, videoScreen and musicScreen open UPNPTypeActivity with type 0, 1 and 2.
     * connectTv shows the connection popup. Any other method name is ignored, and every call
     * returns null.
     */
    @Override
    public Object handleJsCall(String method, String params) {
        Log.d("appmarket", "method: " + method);
        if ("photoScreen".equals(method)) {
            openUpnpType(0);
        } else if ("videoScreen".equals(method)) {
            openUpnpType(1);
        } else if ("musicScreen".equals(method)) {
            openUpnpType(2);
        } else if ("connectTv".equals(method)) {
            // The popup is shown on the UI thread through runOnUiThread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAppPopup();
                }
            });
        }
        return null;
    }

    @Override
    public void onDestroy() {
        CommandBus.getInstance().unregister((ControlEventListener) this);
        super.onDestroy();
    }

    @Override
    public void onControlMessage(BaseCommand command) {
        // Type 11 is cast to AppStatusResp and forwarded only when its status is 1, with flag 1.
        // Type 27 is cast to PackageEvent and forwarded with flag 0. A command of any other class
        // under these types throws a ClassCastException.
        switch (command.getCtrlType()) {
            case 11:
                AppStatusResp resp = (AppStatusResp) command;
                if (resp.status == 1) {
                    String packageName = resp.packageName;
                    webView.loadUrl("javascript: returnPackageName(" + toJsString(packageName) + ",1)");
                }
                break;
            case 27:
                String packageName = ((PackageEvent) command).getPackageName();
                webView.loadUrl("javascript: returnPackageName(" + toJsString(packageName) + ",0)");
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(ConnectionStates.ConnectionState state) {
        switch (state) {
            case IDLE:
                // The popup is offered only on IDLE while no device is connected. Every other
                // state is ignored.
                if (!AppSession.isConnected()) {
                    showAppPopup();

                }
                break;
        }
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_') {
                sb.append(c);
            } else {
                // %04x always yields four hex digits, because a char never exceeds 0xFFFF.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    private void showAppPopup() {
        // Anchors the popup to the title view when one exists, otherwise to the content view. The
        // last argument reports whether the connection is Wi-Fi.
        if (mTitleView != null) {
            popupHelper.showAt(mTitleView, 0, 0, NetworkUtils.isWifi(mActivity));
        } else {
            popupHelper.showAt(mContentView, 0, 0, NetworkUtils.isWifi(mActivity));
        }
    }

    @Override
    public void onBoxStateChanged(Object event) {
        // The event must be an Integer. Status 1 refreshes the page with the TV's app-list URL,
        // status 3 refreshes it with an empty URL, and other values are ignored.
        int status = (Integer) event;
        if (status == 1) {
            String url = "http://" + AppSession.currentDevice.getIp() + ":" + AppConfig.tvPort + UrlConfig.appListPath;
            webView.loadUrl("javascript: refreshApps(" + toJsString(url) + ")");
        } else if (status == 3) {
            webView.loadUrl("javascript: refreshApps('')");
        }
    }
}
