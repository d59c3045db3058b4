/*
 * Runs one insert, lookup, rename and delete sequence against the app-info store built on the
 * Robolectric application context, checking each call's returned count or flag against the rows
 * that should exist at that point.
 */
package com.braderio.m9ikandian.reversescreen.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.braderio.m9ikandian.reversescreen.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoStoreTest {

    @Test
    public void storesFindsRenamesAndDeletesApps() {
        AppInfoStore store = AppInfoStore.getInstance(RuntimeEnvironment.getApplication());
        // The test treats -1 as a failed insert, so both rows must be stored.
        assertNotEquals(-1, store.insertAppInfo("com.tv.video", "Video"));
        assertNotEquals(-1, store.insertAppInfo("com.tv.music", "Music"));
        assertTrue(store.exists("com.tv.video"));
        assertFalse(store.exists("com.tv.none"));

        assertEquals(1, store.updateAppName("com.tv.video", "Video HD"));
        List<AppInfo> all = store.getAllAppInfo();
        assertEquals(2, all.size());
        // Rows come back in insertion order with the new name, so index 0 is the renamed video
        // entry.
        assertEquals("com.tv.video", all.get(0).packageName);
        assertEquals("Video HD", all.get(0).appName);

        assertEquals(1, store.deleteByName("com.tv.music"));
        assertFalse(store.exists("com.tv.music"));
        // Only the video row is left after the music delete, hence a count of 1.
        assertEquals(1, store.deleteAll());
        assertTrue(store.getAllAppInfo().isEmpty());
    }
}
