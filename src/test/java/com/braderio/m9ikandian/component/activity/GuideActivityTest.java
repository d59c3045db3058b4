/*
 * Starts the guide screen with a JSON tab list in its intent, clicks the skip-guide view, and
 * checks the main screen it launches, the stored guide state and that the guide finishes.
 */
package com.braderio.m9ikandian.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide's "without" button opens the main screen with the tab data and marks the guide done. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void withoutButtonOpensMainWithTabs() {
        String tabs = "{\"title\":[{\"id\":\"1\",\"name\":\"精选\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("extra_tabinfos", tabs);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup, so the screen is settled before
        // the click.
        shadowOf(Looper.getMainLooper()).idle();

        guide.findViewById(R.id.rl_without_guide_player_fr).performClick();

        // getNextStartedActivity hands back the intent the guide started, or null if it started
        // none, so a missing launch fails on the next line.
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(tabs, main.getStringExtra("extra_tabinfos"));
        assertEquals(1, GuideStateUtils.getGuideState(guide));
        assertTrue(guide.isFinishing());
    }
}
