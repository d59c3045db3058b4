/*
 * Keeps one greenDAO session on a single SQLite file, shared through getInstance per application
 * context. The home tab list is written with insertOrReplace keyed on the row's own id. For the
 * other four kinds, each save first looks up the stored row with the same index id and copies that
 * row's primary key onto the new object, so insertOrReplace overwrites that row instead of adding
 * a second one. Every lookup returns at most one row and returns null when nothing matches.
 */
package com.braderio.m9ikandian.database;

import android.content.Context;

import com.braderio.m9ikandian.entity.AppointmentDBInfo;
import com.braderio.m9ikandian.entity.AppointmentDBInfoDao;
import com.braderio.m9ikandian.entity.CollectionDBInfo;
import com.braderio.m9ikandian.entity.CollectionDBInfoDao;
import com.braderio.m9ikandian.entity.DaoMaster;
import com.braderio.m9ikandian.entity.DaoSession;
import com.braderio.m9ikandian.entity.HomeContentDBInfo;
import com.braderio.m9ikandian.entity.HomeContentDBInfoDao;
import com.braderio.m9ikandian.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.entity.MovieDetailDBInfo;
import com.braderio.m9ikandian.entity.MovieDetailDBInfoDao;

import java.util.List;

/**
 * The local cache of server replies (home tabs, tab contents, collections, appointments, film
 * details), kept in SQLite through greenDAO. Rows with an index id hold one copy per id: saving
 * again replaces the stored one. A null index id finds no row.
 */
public class AppDatabaseManager {

    /**
     * Changing this name opens a new, empty cache file.
     */
    private static final String DB_NAME = "app_cache.db";
    private static AppDatabaseManager instance;
    /**
     * Held so getInstance can compare contexts by identity.
     */
    private final Context context;
    private final DaoSession daoSession;

    private AppDatabaseManager(Context context) {
        this.context = context;
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version goes up,
        // so the cached rows are lost then.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        // The database is opened for writing on whichever thread first calls getInstance.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /** A new application context (a new process, or each test) gets a new manager. */
    public static synchronized AppDatabaseManager getInstance(Context context) {
        // Compared against the application context, so passing an activity does not by itself
        // create a new manager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppDatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public List<HomeTabDBInfo> getHomeTabList() {
        return daoSession.getHomeTabDBInfoDao().loadAll();
    }

    public void saveHomeTab(HomeTabDBInfo info) {
        // Replacement is keyed on info's id; with a null id a new row is added.
        daoSession.getHomeTabDBInfoDao().insertOrReplace(info);
    }

    public HomeContentDBInfo getHomeContentByIndexId(String indexId) {
        if (indexId == null) {
            return null;
        }
        // limit(1) keeps unique() from failing if several rows share an index id; no match returns
        // null.
        return daoSession.getHomeContentDBInfoDao().queryBuilder()
                .where(HomeContentDBInfoDao.Properties.IndexId.eq(indexId)).limit(1).unique();
    }

    public void saveHomeContent(HomeContentDBInfo info) {
        // Without copying the key, a new object with a null id would add a second row with the
        // same index id. For example, with a stored row _id 5 and index "x", saving a new object
        // for "x" takes id 5 and replaces that row. A null index id finds nothing, so the object
        // keeps its own id.
        HomeContentDBInfo old = getHomeContentByIndexId(info.getIndexId());
        if (old != null) {
            info.setId(old.getId());
        }
        daoSession.getHomeContentDBInfoDao().insertOrReplace(info);
    }

    public CollectionDBInfo getCollectionByIndexId(String indexId) {
        if (indexId == null) {
            return null;
        }
        // Same lookup as the home content query, on the collection table.
        return daoSession.getCollectionDBInfoDao().queryBuilder()
                .where(CollectionDBInfoDao.Properties.IndexId.eq(indexId)).limit(1).unique();
    }

    public void saveCollection(CollectionDBInfo info) {
        // Same key-copy step as saveHomeContent, on the collection table.
        CollectionDBInfo old = getCollectionByIndexId(info.getIndexId());
        if (old != null) {
            info.setId(old.getId());
        }
        daoSession.getCollectionDBInfoDao().insertOrReplace(info);
    }

    public AppointmentDBInfo getAppointmentByIndexId(String indexId) {
        if (indexId == null) {
            return null;
        }
        // Same lookup as the home content query, on the appointment table.
        return daoSession.getAppointmentDBInfoDao().queryBuilder()
                .where(AppointmentDBInfoDao.Properties.IndexId.eq(indexId)).limit(1).unique();
    }

    public void saveAppointment(AppointmentDBInfo info) {
        // Same key-copy step as saveHomeContent, on the appointment table.
        AppointmentDBInfo old = getAppointmentByIndexId(info.getIndexId());
        if (old != null) {
            info.setId(old.getId());
        }
        daoSession.getAppointmentDBInfoDao().insertOrReplace(info);
    }

    public MovieDetailDBInfo getMovieDetailByIndexId(String indexId) {
        if (indexId == null) {
            return null;
        }
        // Same lookup as the home content query, on the film detail table.
        return daoSession.getMovieDetailDBInfoDao().queryBuilder()
                .where(MovieDetailDBInfoDao.Properties.IndexId.eq(indexId)).limit(1).unique();
    }

    public void saveMovieDetail(MovieDetailDBInfo info) {
        // Same key-copy step as saveHomeContent, on the film detail table.
        MovieDetailDBInfo old = getMovieDetailByIndexId(info.getIndexId());
        if (old != null) {
            info.setId(old.getId());
        }
        daoSession.getMovieDetailDBInfoDao().insertOrReplace(info);
    }
}
