package com.braderio.m9ikandian.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class)
public class WebScreensTest {

    /** The generic page loads its extra URL and sends a feedback link to the native screen. */
    @Test
    public void comWebLoadsExtraUrlAndRoutesFeedback() {
        Intent intent = new Intent().putExtra("extra_url", "http://127.0.0.1:1/page/help.html?a=1");
        ComWebActivity activity = Robolectric.buildActivity(ComWebActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.web_com_web_ac);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl() != null);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:1/page/feedback.html"));
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An empty search hands the page an empty text, not "null". */
    @Test
    public void emptySearchSendsEmptyText() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/page/search/search.html");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        WebView web = activity.getWebView();
        ((JitvAppClass) shadowOf(web).getJavascriptInterface("JitvAppClass")).askedToChange("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript: changeSearch('')", shadowOf(web).getLastLoadedUrl());
    }

    /** The detail page's back call closes it (it used to fall into the feature notice). */
    @Test
    public void movieDetailNavGoBackFinishes() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/page/VideoDetails.html?videoId=1&resourceType=1");
        ActivityController<MovieDetailActivity> screen = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup();
        WebView web = (WebView) screen.get().findViewById(R.id.web_re_play_detail_ac);
        ((JitvAppClass) shadowOf(web).getJavascriptInterface("JitvAppClass")).navGoBack("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        // closed as Android would, so the screen leaves the command bus before later tests use it
        screen.pause().stop().destroy();
    }
}
