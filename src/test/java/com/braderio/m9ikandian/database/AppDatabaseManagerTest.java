package com.braderio.m9ikandian.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.braderio.m9ikandian.entity.CollectionDBInfo;
import com.braderio.m9ikandian.entity.HomeTabDBInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void homeTabRowOneIsReplacedAndReadBack() {
        AppDatabaseManager.getInstance(context).saveHomeTab(new HomeTabDBInfo(1L, "{\"title\":[]}"));
        AppDatabaseManager.getInstance(context).saveHomeTab(new HomeTabDBInfo(1L, "{\"title\":[{\"id\":\"7\"}]}"));

        List<HomeTabDBInfo> rows = AppDatabaseManager.getInstance(context).getHomeTabList();
        assertEquals(1, rows.size());
        assertEquals("{\"title\":[{\"id\":\"7\"}]}", rows.get(0).getHometabData());
    }

    @Test
    public void collectionIsKeptOncePerIndexId() {
        AppDatabaseManager db = AppDatabaseManager.getInstance(context);
        db.saveCollection(new CollectionDBInfo("cache_collection", "[1]"));
        db.saveCollection(new CollectionDBInfo("cache_collection", "[1,2]"));
        db.saveCollection(new CollectionDBInfo("other", "[3]"));

        assertEquals("[1,2]", db.getCollectionByIndexId("cache_collection").getmCollectionData());
        assertEquals("[3]", db.getCollectionByIndexId("other").getmCollectionData());
        assertNull(db.getAppointmentByIndexId("cache_collection"));
        assertNull(db.getCollectionByIndexId(null));
    }
}
