/*
 * Builds TvCleanCacheActivity through its full Robolectric lifecycle to check the base layout it
 * shares. The title bar frame must be exactly the titlebar_height dimension tall, and the content
 * area must still get a positive height.
 */
package com.braderio.m9ikandian.component.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.braderio.m9ikandian.component.activity.TvCleanCacheActivity;
import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void titleBarLeavesTheContentBelowItsHeight() {
        ActivityController<TvCleanCacheActivity> screen = Robolectric.buildActivity(TvCleanCacheActivity.class).setup();
        // Drains pending main-looper tasks so that the layout pass has run before the two views'
        // heights are read.
        shadowOf(Looper.getMainLooper()).idle();
        View title = screen.get().findViewById(R.id.fl_title_base);
        View content = screen.get().findViewById(R.id.rl_content_base);
        assertEquals(screen.get().getResources().getDimensionPixelSize(R.dimen.titlebar_height), title.getHeight());
        assertTrue(content.getHeight() > 0);
        // Takes the activity through the rest of its lifecycle so it does not stay open after the
        // test.
        screen.pause().stop().destroy();
    }
}
