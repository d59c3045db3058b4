/*
 * Opens the local SQLite database file at schema version 1 and, when that file is first created,
 * builds the one table that AppInfoStore reads and writes. The upgrade hook does nothing.
 */
package com.braderio.m9ikandian.reversescreen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用程序数据表数据库帮助类
 */
public class AppInfoDbHelper extends SQLiteOpenHelper {

    public AppInfoDbHelper(Context context) {
        //当调用getWritableDatabase()
        // 或 getReadableDatabase()方法之后才会创建或打开一个连接
        super(context, "rescreen.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table is named person but is queried by packageName. No column is unique except id,
        // so two inserts of the same package add two rows.
        String sql = "create table person (id integer primary key autoincrement," +
                "packageName varchar(20),appName varchar(20),appSize varchar(20),appIcon varchar(20),versionCode integer)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
