/*
 * Shows one tab's page in a web view. newInstance stores a tab info in the arguments, initData
 * formats its URL, and initWebView exposes a JitvAppClass bridge and loads that URL. Links the
 * page opens are matched by substring in shouldOverrideUrl and sent to native screens, or left to
 * the web view. Between initViews and onDestroy the fragment listens to the activity registry and
 * CommandBus. When the connection goes idle with no box, it asks the parent MyTvFragment to show
 * the device popup.
 */
package com.braderio.m9ikandian.component.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.response.AppInfoResp;
import com.braderio.m9ikandian.common.response.AppStatusResp;
import com.braderio.m9ikandian.common.dispatch.ConnectionStateListener;
import com.braderio.m9ikandian.common.dispatch.ConnectionStates;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.activity.AboutActivity;
import com.braderio.m9ikandian.component.activity.BespokeActivity;
import com.braderio.m9ikandian.component.activity.CollectActivity;
import com.braderio.m9ikandian.component.activity.LoginActivity;
import com.braderio.m9ikandian.component.activity.NewCollectActivity;
import com.braderio.m9ikandian.component.activity.NextUrlActivity;
import com.braderio.m9ikandian.component.base.BaseWebFragment;
import com.braderio.m9ikandian.component.dialog.LoginOutDialog;
import com.braderio.m9ikandian.entity.xml.MyTvTabInfo;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;

public class MyTvTabFragment extends BaseWebFragment implements ActivityCallback, ConnectionStateListener, ControlEventListener, JitvAppClass.JavascriptListener {

    private static final String EXTRA_TAB_INFO = "extra_tab_info";
    private MyTvTabInfo tabInfo;
    private String mUrl;

    /**
     * Arguments survive fragment recreation, unlike constructor fields, so the tab info travels as
     * a Serializable in the bundle.
     */
    public static MyTvTabFragment newInstance(MyTvTabInfo tabInfo) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TAB_INFO, tabInfo);
        MyTvTabFragment fragment = new MyTvTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_station_tab;
    }

    @Override
    protected void initData(Bundle bundle) {
        Bundle arguments = getArguments();
        // With no arguments or no tab info, mUrl stays null and initWebView loads nothing.
        if (arguments != null) {
            tabInfo = (MyTvTabInfo) arguments.getSerializable(EXTRA_TAB_INFO);
            if (tabInfo != null) {
                mUrl = UrlUtils.formatUrl(tabInfo.getUrl());
            }
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initViews() {
        if (AppState.isPlaying) {

        }
        ActivityRegistry.getInstance().register(this);
        // Registered here and unregistered in onDestroy; the casts pick which CommandBus overload
        // gets this object, since it implements both listener types.
        CommandBus.getInstance().register((ControlEventListener) this);
        CommandBus.getInstance().register((ConnectionStateListener) this);
    }

    @Override
    protected void onPageFinished(WebView view, int progress) {

    }

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected ProgressWebView getWebView() {
        return findView(R.id.web_home_tab_fr);
    }


    /**
     * Returns true when a native screen takes the link, and false to let the web view load it
     * itself. Branches are tested in order, so a URL matching several substrings goes to the first
     * match: one containing both rankList and about.html opens NextUrlActivity.
     */
    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        Intent intent = new Intent();
        if (url.contains("ApplicationDetail")) {
            // show is passed as false to NextUrlActivity for detail and rank links alike.
            intent.setClass(mActivity, NextUrlActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("show", false);
            startActivity(intent);

        } else if (url.contains("rankList")) {
            intent.setClass(mActivity, NextUrlActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("show", false);
            startActivity(intent);

        } else if (url.contains("favorite.html") || url.contains("newcoll.html") || url.contains("orderfilm.html")) {
            // The my page's favourites (single page), collection and reservation (tabbed) screens.
            intent.setClass(mActivity, url.contains("favorite.html") ? CollectActivity.class
                    : url.contains("newcoll.html") ? NewCollectActivity.class : BespokeActivity.class);
            intent.putExtra("url", url);
            // noTokenUrl carries the same URL with its token removed by UrlUtils, next to the full
            // URL.
            intent.putExtra("noTokenUrl", UrlUtils.removeToken(url));
            intent.putExtra("from", "myPageUrl");
            intent.putExtra("fromMy", true);
            startActivity(intent);

        } else if (url.contains("about.html")) {
            intent.setClass(mActivity, AboutActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);

        } else if (url.contains("register.html")) {
            // The page asks for sign-in: the logged-out notice, then the sign-in page.
            LoginOutDialog dialog = new LoginOutDialog.Builder(mActivity).build();
            // The sign-in screen opens only once the dialog is dismissed, and the register page
            // itself is never loaded in the web view.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            });
            dialog.show();

        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void initWebView(ProgressWebView webView) {
        JitvAppClass jac = new JitvAppClass(mActivity, null);
        jac.setJavascriptListener(this);
        // Page scripts reach the bridge under the name JitvAppClass; their calls come back through
        // handleJsCall.
        webView.addJavascriptInterface(jac, "JitvAppClass");
        // Loads only when initData produced a URL.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onLazyLoad() {
    }


    @Override
    public void onDestroy() {
        // Undoes the three registrations from initViews before the base class tears down.
        ActivityRegistry.getInstance().unregister(this);
        CommandBus.getInstance().unregister((ControlEventListener) this);
        CommandBus.getInstance().unregister((ConnectionStateListener) this);
        super.onDestroy();
    }

    @Override
    public void onBoxStateChanged(Object param) {
        if (((Integer) param).intValue() == 1) {
        }
    }

    @Override
    public Object handleJsCall(String methodName, String param) {
        // Returns null for every method name and parameter.
        return null;
    }

    @Override
    public void onControlMessage(BaseCommand cmd) {
        switch (cmd.getCtrlType()) {
            case 11:
                AppStatusResp resp = (AppStatusResp) cmd;
                break;
            case 15:
                int state = ((AppInfoResp) cmd).status;
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(ConnectionStates.ConnectionState connectionState) {
        switch (connectionState) {
            case IDLE:
                // When the connection goes idle with no box attached, the device popup opens. This
                // cast needs getParentFragment() to yield a MyTvFragment.
                if (!AppSession.isConnected()) {
                    ((MyTvFragment) getParentFragment()).showDevicePopup();
                }
                break;
            default:
                break;
        }
    }
}
