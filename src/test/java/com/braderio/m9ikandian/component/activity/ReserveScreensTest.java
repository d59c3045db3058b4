/*
 * Builds each reservation activity from an intent carrying "extra_url", fires the page bridge's
 * "navGoBack" call with a comma-separated id string, and idles the main looper. It then reads the
 * result code and result intent from the activity's shadow. The two screens answer the same call
 * with different result codes and different extras.
 */
package com.braderio.m9ikandian.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The reservation pages load the URL their starter hands them and hand cancelled ids back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class)
public class ReserveScreensTest {

    /**
     * Only the URL the WebView was asked to load is compared, so nothing needs to answer at this
     * address.
     */
    private static final String URL = "http://127.0.0.1/jitvui/page/myOrder/myOrder.html";

    @Test
    public void liveReservePageLoadsItsUrlAndReturnsCancelledIdsAs226() {
        // Only create() runs here, not setup(), so the load is checked right after onCreate.
        LiveReserveActivity activity = Robolectric.buildActivity(LiveReserveActivity.class,
                new Intent().putExtra("extra_url", URL)).create().get();
        assertEquals(URL, shadowOf((WebView) activity.findViewById(R.id.web_page_web)).getLastLoadedUrl());
        // "7,9" is expected to come back split at the comma into the list ["7", "9"].
        activity.handleJsCall("navGoBack", "7,9");
        // Idling runs whatever the bridge call left on the main looper before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(PlayLiveDetailActivity.RESULT_ID_LIST, shadow.getResultCode());
        // The ids are read as a Serializable under "idList"; assertEquals compares by List
        // equality, so any List type with the same elements in the same order passes.
        assertEquals(Arrays.asList("7", "9"), shadow.getResultIntent().getSerializableExtra("idList"));
    }

    @Test
    public void myReservePageReturnsCancelledIdsAs223() {
        // setup() runs create, start and resume here, unlike the create()-only build above.
        MyReserveActivity activity = Robolectric.buildActivity(MyReserveActivity.class,
                new Intent().putExtra("extra_url", URL)).setup().get();
        activity.handleJsCall("navGoBack", "3");
        shadowOf(Looper.getMainLooper()).idle();
        // The code 223 is asserted as a literal, while the other screen's code comes from a
        // constant.
        assertEquals(223, shadowOf(activity).getResultCode());
        // A single id with no comma still yields a one-element list, read as a string ArrayList
        // under "extra_delete_ids".
        assertEquals(Arrays.asList("3"), shadowOf(activity).getResultIntent().getStringArrayListExtra("extra_delete_ids"));
    }
}
