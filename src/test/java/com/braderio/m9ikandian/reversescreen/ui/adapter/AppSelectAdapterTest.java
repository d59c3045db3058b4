/*
 * Checks that the app-selection adapter, given a selection map directly, counts only entries
 * marked true when deciding whether the selection is full.
 */
package com.braderio.m9ikandian.reversescreen.ui.adapter;

import static org.junit.Assert.assertFalse;

import com.braderio.m9ikandian.reversescreen.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppSelectAdapterTest {

    /** A selection handed back with unchecked entries counts only the checked ones. */
    @Test
    public void uncheckedAppsAreNotCounted() {
        // An empty app list is enough, since only the selection map is under test.
        AppSelectAdapter adapter = new AppSelectAdapter(RuntimeEnvironment.getApplication(), new ArrayList<AppInfo>());
        Map<String, Boolean> map = new HashMap<>();
        map.put("a", true);
        map.put("b", false);
        map.put("c", false);
        map.put("d", false);
        // Only "a" is checked, so the four map entries must not make the selection full.
        adapter.setSelectedMap(map);
        assertFalse(adapter.isSelectionFull());
    }
}
