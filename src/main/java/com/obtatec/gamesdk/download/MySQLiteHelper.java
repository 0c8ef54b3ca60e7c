/*
 * Defines the download table's name and columns, and creates that table in download.db the first
 * time the database is opened. Raising DATABASE_VERSION drops the table and recreates it empty.
 */
package com.obtatec.gamesdk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * 断点下载定义的数据库表.
     */
    public static final String TABLE_DOWNLOADS = "downloadDB";
    /**
     * TEXT primary key, so each download id can have at most one row; DownloadsDao's replace
     * relies on this.
     */
    public static final String COLUMN_ID = "DOWNLOAD_ID";
    public static final String COLUMN_TOOL_SIZE = "TOOL_SIZE";
    public static final String COLUMN_COMPLETED_SIZE = "COMPLETED_SIZE";
    public static final String COLUMN_URL = "URL";
    public static final String COLUMN_SAVE_DIR_PATH = "SAVE_DIR_PATH";
    public static final String COLUMN_FILE_NAME = "FILE_NAME";
    public static final String COLUMN_DOWNLOAD_STATUS = "DOWNLOAD_STATUS";
    private static final String DATABASE_NAME = "download.db";
    /**
     * Raising this makes onUpgrade drop the table, losing all saved download progress.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS \""
            + TABLE_DOWNLOADS + "\" (\"" + COLUMN_ID
            + "\" TEXT PRIMARY KEY NOT NULL ,\"" + COLUMN_TOOL_SIZE
            + "\" INTEGER,\"" + COLUMN_COMPLETED_SIZE + "\" INTEGER,\"" + COLUMN_URL
            + "\" TEXT,\"" + COLUMN_SAVE_DIR_PATH
            + "\" TEXT,\"" + COLUMN_FILE_NAME
            + "\" TEXT,\"" + COLUMN_DOWNLOAD_STATUS
            + "\" INTEGER);";

    public MySQLiteHelper(Context context) {
        // Creating the helper does not open the file; that happens on the first
        // getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        System.out.println("MySQLiteHelper downloadDB");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS makes this statement harmless if the table already exists; onUpgrade also
        // runs it right after dropping the table.
        database.execSQL(DATABASE_CREATE);
        System.out.println("onCreate downloadDB");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Drops every stored row regardless of the old and new versions, then rebuilds the same
        // empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADS);
        onCreate(db);
    }

}
