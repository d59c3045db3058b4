package com.braderio.m9ikandian.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.webkit.WebView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

/**
 * None of these tests starts the backend or the box. The two tests that keep a controller close
 * their screen with pause, stop and destroy at the end.
 */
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
        // Only checks that some URL was loaded; the loaded URL is the failure message.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl() != null);
        // A feedback page link on the same host is handled by the client, which starts the native
        // screen.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:1/page/feedback.html"));
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // a link to another site goes to the browser, not to a web screen with the page bridge
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/feedback"));
        // The other-site link is expected as an ACTION_VIEW intent whose data is the link itself.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/feedback", browser.getDataString());
    }

    /** An empty search hands the page an empty text, not "null". */
    @Test
    public void emptySearchSendsEmptyText() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/page/search/search.html");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        WebView web = activity.getWebView();
        ((JitvAppClass) shadowOf(web).getJavascriptInterface("JitvAppClass")).askedToChange("");
        shadowOf(Looper.getMainLooper()).idle();
        // The page must receive two quotes with nothing between them.
        assertEquals("javascript: changeSearch('')", shadowOf(web).getLastLoadedUrl());
    }

    /** The page's speechStrat call starts recognition and hands the recognised text back to the page. */
    @Test
    public void speechCallHandsTheRecognisedTextToThePage() {
        // RECORD_AUDIO is granted up front, so recognition starts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering a service with the RecognitionService intent filter makes a recognition
        // service appear installed.
        ComponentName service = new ComponentName("com.example.voice", "com.example.voice.Service");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/page/search/search.html");
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        WebView web = screen.get().getWebView();
        // speechStrat is the bridge method's name as it stands.
        ContentScreensTest.bridge(web).speechStrat("");
        shadowOf(Looper.getMainLooper()).idle();
        Bundle results = new Bundle();
        ArrayList<String> texts = new ArrayList<String>();
        texts.add("天气预报");
        results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, texts);
        // Delivers the results to the newest recognizer created, which is the one the page call
        // set up.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        // The recognised text reaches the page through speechBack.
        assertEquals("javascript: speechBack('天气预报')", shadowOf(web).getLastLoadedUrl());
        screen.pause().stop().destroy();
    }

    /** The detail page's back call closes it (it used to fall into the feature notice). */
    @Test
    public void movieDetailNavGoBackFinishes() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/page/VideoDetails.html?videoId=1&resourceType=1");
        ActivityController<MovieDetailActivity> screen = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup();
        WebView web = (WebView) screen.get().findViewById(R.id.web_re_play_detail_ac);
        ((JitvAppClass) shadowOf(web).getJavascriptInterface("JitvAppClass")).navGoBack("");
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing turns true once finish() has been called on the screen.
        assertTrue(screen.get().isFinishing());
        // closed as Android would, so the screen leaves the command bus before later tests use it
        screen.pause().stop().destroy();
    }
}
