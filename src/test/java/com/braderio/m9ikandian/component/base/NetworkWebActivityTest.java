/*
 * Drives NetworkWebActivity through PageActivity, a minimal subclass whose hooks only record that
 * they were called. The first test fires the shadow WebView's client callbacks by hand, then goes
 * offline so that a finished page shows the error view, whose tap must reach the retry hook. The
 * hooks must be recorded in the order ready, override, title, retry. The second test checks the
 * mixed-content mode, and checks that an error reported through onReceivedError still leaves the
 * error view shown once the page finishes and a second of looper time passes.
 */
package com.braderio.m9ikandian.component.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class)
public class NetworkWebActivityTest {

    /**
     * Uses the loading layout, builds a bare ProgressWebView inside contentLayout and supplies no
     * title view. Each hook appends a tagged string to seen, so the test can compare the exact
     * sequence of callbacks the base class made.
     */
    public static class PageActivity extends NetworkWebActivity {
        final List<String> seen = new ArrayList<String>();

        @Override
        protected int getLayoutId() {
            return R.layout.view_loading;
        }

        @Override
        protected void initContent() {
        }

        @Override
        protected ProgressWebView createWebView() {
            ProgressWebView view = new ProgressWebView(this);
            // The view is added to the inherited contentLayout so that it sits in the base
            // layout's content area.
            contentLayout.addView(view);
            return view;
        }

        @Override
        protected void onWebViewReady(ProgressWebView view) {
            seen.add("ready");
        }

        @Override
        protected boolean shouldOverrideUrl(WebView view, String url) {
            seen.add("override " + url);
            // Returning true claims every URL, so the client's shouldOverrideUrlLoading is
            // expected to answer true for the test URL.
            return true;
        }

        @Override
        protected void onTitleChanged(String title) {
            seen.add("title " + title);
        }

        @Override
        protected void onRetryClicked() {
            seen.add("retry");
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
        }
    }

    @Test
    public void pageEventsReachTheSubclassHooksAndAnOfflinePageShowsARetryableErrorView() {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        // The shadow exposes the WebViewClient and WebChromeClient the activity installed, so the
        // test can call their callbacks directly, with no page loading.
        ShadowWebView web = shadowOf(activity.webView);

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1/next.html"));
        web.getWebChromeClient().onReceivedTitle(activity.webView, "Detail");
        // A page that finishes while offline shows the error view; its tap asks for a retry.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity see the device as offline when the page
        // finishes.
        shadowOf(cm).setActiveNetworkInfo(null);
        web.getWebViewClient().onPageFinished(activity.webView, "http://127.0.0.1/next.html");
        TextView info = (TextView) activity.findViewById(R.id.tv_info_web_error_com);
        assertEquals(activity.getString(R.string.conn_error_check_net_first), info.getText().toString());
        activity.findViewById(R.id.tv_click_web_error_com).performClick();

        // "ready" comes first because onWebViewReady runs during setup, before any callback the
        // test fires.
        assertEquals(Arrays.asList("ready", "override http://127.0.0.1/next.html", "title Detail", "retry"), activity.seen);
    }

    /** Online, a page that fails to load (reported as before API 23) keeps its error view after the load finishes. */
    @Test
    public void aPageThatFailsKeepsItsErrorViewAndHttpsPagesTakeNoHttpScripts() {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        // The activity must have set the web settings' mixed-content mode to compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, activity.webView.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        String url = "http://127.0.0.1:1/page.html";
        activity.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", ""); // a failed page has no title
        client.onPageStarted(activity.webView, url, null);
        client.onReceivedError(activity.webView, -6, "net::ERR_CONNECTION_REFUSED", url);
        client.onPageFinished(activity.webView, url);
        // Lets one second of main-looper time pass so that any delayed view update queued by
        // onPageFinished has run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.tv_info_web_error_com).isShown());
    }
}
