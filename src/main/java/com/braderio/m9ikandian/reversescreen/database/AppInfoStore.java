/*
 * Keeps app records in the table built by AppInfoDbHelper and offers lookup, listing, insert,
 * rename and delete by package name. One shared instance is created lazily from the first context
 * passed in, and later contexts are ignored. Each method opens the database, runs one query or
 * change, and closes it before returning. Listing depends on the in-memory hasData flag, which
 * only a successful insert in this process sets. Rows stored by earlier runs are therefore not
 * listed until something is inserted again.
 */
package com.braderio.m9ikandian.reversescreen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braderio.m9ikandian.reversescreen.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序数据存储
 */
public class AppInfoStore {
    private static final String TABLE_NAME = "person";
    private static AppInfoStore instance;
    private AppInfoDbHelper dbHelper;
    private Context mContext;
    /**
     * Set true by the first successful insertAppInfo and never cleared, not even by deleteAll.
     */
    private boolean hasData = false;

    private AppInfoStore(Context context) {
        this.mContext = context;
        dbHelper = new AppInfoDbHelper(context);
    }

    /**
     * Only the first call's context is used; it is held for the life of the process.
     */
    public static AppInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoStore(context);
        }
        return instance;
    }

    public boolean exists(String name) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String selection = "packageName=?";
        String[] selectionArgs = {name};

        Cursor cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);

        boolean found = false;
        // Any matching row makes the result true; the loop still steps through every duplicate
        // before closing.
        while (cursor.moveToNext()) {
            found = true;
        }
        cursor.close();
        database.close();
        return found;
    }

    public List<AppInfo> getAllAppInfo() {
        // Stays null, not empty, while hasData is false, so callers must check for null before
        // iterating.
        List<AppInfo> list = null;
        if (hasData) {
            list = new ArrayList<>();
            // Only these three columns are read, so appSize, versionCode and the other AppInfo
            // fields stay at their defaults.
            String[] columns = {"packageName", "appName", "appIcon"};
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            Cursor cursor = database.query(TABLE_NAME, columns, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                String appName = cursor.getString(cursor.getColumnIndex("appName"));
                String appIcon = cursor.getString(cursor.getColumnIndex("appIcon"));
                AppInfo info = new AppInfo(packageName, appName, appIcon);
                list.add(info);
            }
            cursor.close();
            database.close();
        }
        return list;
    }

    /**
     * insert returns -1 on failure, which leaves hasData unchanged.
     */
    public long insertAppInfo(String packageName, String appName) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // appSize, appIcon and versionCode are not set, so those columns stay NULL in the new row.
        cv.put("packageName", packageName);
        cv.put("appName", appName);
        long result = database.insert(TABLE_NAME, null, cv);
        database.close();
        if (result != -1) {
            hasData = true;
        }
        return result;
    }

    public int updateAppName(String packageName, String appName) {
        String whereClause = "packageName=?";
        String[] whereArgs = {packageName};
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("appName", appName);
        // Renames every row with this package name, duplicates included, and returns how many
        // changed; 0 means no match.
        int count = database.update(TABLE_NAME, cv, whereClause, whereArgs);
        database.close();
        return count;
    }

    public int deleteByName(String name) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String whereClause = "packageName=?";
        String[] whereArgs = {name};
        int result = database.delete(TABLE_NAME, whereClause, whereArgs);
        database.close();
        return result;
    }


    public int deleteAll() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String whereClause = "";
        String[] whereArgs = {};
        // hasData is left true, so getAllAppInfo still queries afterwards and returns an empty
        // list, not null.
        int result = database.delete(TABLE_NAME, whereClause, whereArgs);
        database.close();
        return result;
    }
}
