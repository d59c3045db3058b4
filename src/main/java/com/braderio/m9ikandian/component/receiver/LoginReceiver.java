package com.braderio.m9ikandian.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

/**
 * Registered by a web screen for "action_login_success": reloads its page so it shows the
 * signed-in state.
 */
public class LoginReceiver extends BroadcastReceiver {
    private final WebView webView;

    public LoginReceiver(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (webView != null) {
            webView.reload();
        }
    }
}
