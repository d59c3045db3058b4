/*
 * Shows a detail page in a WebView, sends every link the page navigates to into another activity,
 * and reports package events from the control bus back to the page. handleIntent takes the URL and
 * an optional fixed title from the intent; when no title is given, onTitleChanged copies the
 * page's own title into the title bar. initData registers with CommandBus and onDestroy
 * unregisters, and in between onControlMessage calls the page's returnPackageName function. The
 * page can close the activity through the navGoBack bridge call.
 */
package com.braderio.m9ikandian.component.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.response.AppStatusResp;
import com.braderio.m9ikandian.common.response.PackageEvent;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar;
import com.braderio.m9ikandian.component.base.NetworkWebActivity;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;

public class AppDetailActivity extends NetworkWebActivity implements ControlEventListener, JitvAppClass.JavascriptListener {

	private String mBaseUrl;
	private TitleBar titleView;
	/**
	 * Empty by default; stays empty when the URL extra is missing and becomes null when the title
	 * extra is absent, and in both cases the page title is shown.
	 */
	private String titleName = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_com_web;
	}

	@Override
	protected void handleIntent(Intent intent) {
		mBaseUrl = intent.getStringExtra("extra_url");
		// An empty or missing URL is only logged; mBaseUrl keeps that value and the later loads
		// use it unchanged.
		if (TextUtils.isEmpty(mBaseUrl)) {
			Logger.e(LOG_TAG, "this url is Null or \"\"");
		} else {
			mBaseUrl = UrlUtils.formatUrl(mBaseUrl);
			titleName = intent.getStringExtra("extra_title_name");
		}
	}

	@Override
	protected void initContent() {
	}

	@Override
	protected ProgressWebView createWebView() {
		return findView(R.id.web_com_web_ac);
	}

	@Override
	protected void initData() {
		CommandBus.getInstance().register(this);
		setPageName("AppDetailActivity");
	}
	
	@Override
	protected View createTitleView() {
		titleView = new TitleBar.TitleBarBuilder(this)
		.setTitle(titleName)
		.build();
		return titleView;
	}


	@Override
	protected void refresh() {
	}

	@Override
	protected void onClick(View v, int id) {
	}


	@SuppressLint("AddJavascriptInterface") @Override
	protected void onWebViewReady(ProgressWebView wv) {
		// The bridge is registered on the inherited webView and given the inherited liteHttp
		// client; loading waits for the network, as in the retry and restore hooks.
		JitvAppClass jac = new JitvAppClass(this, null);
		jac.setLiteHttp(liteHttp);
		jac.setJavascriptListener(this);
		webView.addJavascriptInterface(jac, "JitvAppClass");
		if(NetworkUtils.isNetworkAvailable(this)){
			webView.loadUrl(mBaseUrl);
		}
	}

	@Override
	protected boolean shouldOverrideUrl(WebView view, String url) {
		// Checks run in order, so a URL containing both markers goes to LiveReserveActivity; every
		// branch returns true, so the WebView never loads the URL itself.
		if(url.contains("myOrder/myOrder")) {
			Intent intent = new Intent(this, LiveReserveActivity.class);
			intent.putExtra("extra_url", url);
			startActivity(intent);
		} else if(url.contains("undercarriage")){ //下架
			Intent intent =  new Intent(this, ComWebActivity.class);
			intent.putExtra("extra_show_title", true);
			intent.putExtra("extra_title_name", "资源已下架");
			intent.putExtra("extra_url", url);
			startActivity(intent);
		} else {
			Intent intent =  new Intent(this, ComWebActivity.class);
			intent.putExtra("extra_url", url);
			startActivity(intent);
		}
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
		webView.loadUrl(mBaseUrl);
	}

	@Override
	protected void onRetryClicked() {
		webView.loadUrl(mBaseUrl);
	}

	@Override
	protected void onTitleChanged(final String title){
		// Page titles are used only when no fixed title came in the intent; the update is posted
		// to the UI thread.
		if(TextUtils.isEmpty(titleName)){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					titleView.setTitle(title);
				}
			});
		}
	}

	@Override
	public Object handleJsCall(String method, String data) {
		// navGoBack finishes the activity on the UI thread; every call returns null.
		if("navGoBack".equals(method)) {
			runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					  finish();
				  }
			});

		}
		return null;
	}
	
	@Override
	public void onControlMessage(BaseCommand command) {
		switch (command.getCtrlType()) {
			case 11: // app status
				String packageName;
				AppStatusResp ac = (AppStatusResp) command;
				// Only status 1 is forwarded, with flag 1; other statuses are ignored.
				if (ac.status == 1) {//open
					packageName = ac.packageName;
					webView.loadUrl("javascript: returnPackageName('"+escapeJs(packageName)+"',1)");
				}

				break;
			case 27: // package name
				String name = ((PackageEvent) command).getPackageName();
				// Package events are forwarded with flag 0, which sets them apart from the status
				// reports sent with flag 1.
				webView.loadUrl("javascript: returnPackageName('"+escapeJs(name)+"',0)");
				break;
			default:
				break;
		}
	}

	// escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		// Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
		// again: it's becomes it\'s. A null name reaches the script as the text null.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in initData and runs before the base class tears down.
		CommandBus.getInstance().unregister(this);
		super.onDestroy();
	}
}
