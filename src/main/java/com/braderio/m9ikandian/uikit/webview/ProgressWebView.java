/*
 * WebView that overlays a horizontal progress bar at its top edge and reports load progress,
 * finished pages and scroll position to optional callbacks. A ProgressChromeClient installed at
 * construction drives the bar, hiding it at 100 and showing it again below that, and it forwards
 * progress and titles to the ProgressListener. Scroll offsets from onScrollChanged go to the
 * ScrollChangedCallback, and executeJs runs a named JavaScript function through a javascript: URL.
 */
package com.braderio.m9ikandian.uikit.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

    private final String LOG_TAG = "ProgressWebView";

    private ProgressBar progressBar;
    private ProgressListener progressListener;
    private ScrollChangedCallback scrollCallback;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attr) {
        super(context, attr);
        // Only the attribute constructor fixes text zoom at 100 percent.
        getSettings().setTextZoom(100);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        // Width -1 fills the parent width, and the bar is 10 pixels tall at position 0,0.
        progressBar.setLayoutParams( new AbsoluteLayout.LayoutParams(-1, 10, 0, 0));
        addView(progressBar);
        // Replacing this chrome client through setWebChromeClient stops the bar updates and the
        // listener calls.
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback!=null){
            scrollCallback.onScrolled(l,t);
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    public void executeJs(String jsName, String... params) {
        // Each parameter is passed as a quoted string: executeJs("f", "a", "b") runs f('a','b').
        StringBuilder args = new StringBuilder();
        for (String param : params) {
            // Backslashes are doubled before quotes are escaped, so O'Neil becomes 'O\'Neil' and
            // the added backslash is not doubled again; a null parameter throws
            // NullPointerException.
            args.append(args.length() == 0 ? "'" : ",'").append(param.replace("\\", "\\\\").replace("'", "\\'")).append("'");
        }
        loadUrl("javascript: " + jsName + "(" + args + ")");
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback scrollCallback){
        this.scrollCallback = scrollCallback;
    }

    public interface ProgressListener {
        public void onPageFinished(WebView view, String title, boolean error);
        public void onProgressChanged(WebView view, int progress);
    }

    public interface ScrollChangedCallback{
        void onScrolled(int l,int t);
    }

    public class ProgressChromeClient extends WebChromeClient {

        public ProgressChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // At 100 the bar is hidden and the listener gets the title, and a title containing
            // error in any letter case marks the page as failed.
            if (progress == 100) {
                view.getUrl();
                progressBar.setVisibility(GONE);
                String title = view.getTitle();
                if (progressListener != null) {
                    boolean error = false;
                    if (!TextUtils.isEmpty(title)){
                        if (title.toLowerCase().contains("error")) {
                            error = true;
                        }
                    }
                    progressListener.onPageFinished(view, title, error);
                }
            } else {
                // Any lower progress shows a hidden bar again, for example when a new load starts.
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            // Progress is reported to the listener on every call, including 100, after the
            // finished callback.
            if (progressListener != null) {
                if (view != null) {
                    progressListener.onProgressChanged(view, progress);
                } else {
                    Log.e(LOG_TAG, "=================>>>>>>>>>>VIEW is null!!!!!!!!!!!!!");
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are confirmed at once and true is returned, so no dialog is shown and the
            // page script continues.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The same error check as at progress 100 runs here, so onPageFinished is also called
            // whenever a title arrives.
            if (progressListener != null) {
                boolean error = false;
                if (!TextUtils.isEmpty(title)){
                    if (title.toLowerCase().contains("error")) {
                        error = true;
                    }
                }
                progressListener.onPageFinished(view, title, error);
            }
        }

    }

}
