package com.braderio.m9ikandian.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheStoreTest {

    @Test
    public void lastModifiedComesBackAsConditionalHeaderPerTab() {
        Context context = RuntimeEnvironment.getApplication();
        CacheStore store = CacheStore.getInstance(context);
        assertTrue(store.getCacheHeaders().isEmpty());

        store.saveLastModified("Tue, 01 Dec 2026 10:00:00 GMT");
        store.saveLastModified("7", "Wed, 02 Dec 2026 10:00:00 GMT");

        assertEquals("Tue, 01 Dec 2026 10:00:00 GMT", store.getCacheHeaders().get("If-Modified-Since"));
        assertEquals("Wed, 02 Dec 2026 10:00:00 GMT", store.getHeaders("7").get("If-Modified-Since"));
        assertTrue(store.getHeaders("8").isEmpty());
    }
}
