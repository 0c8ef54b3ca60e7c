/*
 * Reads and writes download rows in the table that MySQLiteHelper creates, using DownloadDBEntity
 * as the row object. Call open() before any other method, because mDatabase stays null until then.
 * close() shuts the helper's connection. Rows are converted in both directions by two private
 * mappers, and the cursor mapper depends on the column order in allColumns.
 */
package com.obtatec.gamesdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DownloadsDao {

    // Database fields
    private SQLiteDatabase mDatabase;
    private MySQLiteHelper mDbHelper;
    /**
     * Order matters: cursorToDownload reads columns by position 0 to 6 in exactly this order.
     */
    private String[] allColumns = {MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_TOOL_SIZE,
            MySQLiteHelper.COLUMN_COMPLETED_SIZE, MySQLiteHelper.COLUMN_URL,
            MySQLiteHelper.COLUMN_SAVE_DIR_PATH, MySQLiteHelper.COLUMN_FILE_NAME,
            MySQLiteHelper.COLUMN_DOWNLOAD_STATUS};

    public DownloadsDao(Context context) {
        mDbHelper = new MySQLiteHelper(context);
    }

    /**
     * On first use this may create the database file, which runs MySQLiteHelper.onCreate.
     */
    public void open() throws SQLException {
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * After this, mDatabase still points at the closed database, so call open() again before any
     * further query.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * SQLite REPLACE removes any row with the same DOWNLOAD_ID and then inserts, so one call both
     * inserts and fully overwrites. For example, two calls for id "a" with completed sizes 10 and
     * then 20 leave one row holding 20. The row is then read back, and null is returned if it is
     * not found.
     */
    public DownloadDBEntity insertOrReplace(DownloadDBEntity entity) {
        ContentValues values = downloadDBEntityToContentValues(entity);
        mDatabase.replace(MySQLiteHelper.TABLE_DOWNLOADS, null, values);
        Cursor cursor = mDatabase.query(MySQLiteHelper.TABLE_DOWNLOADS,
                allColumns, MySQLiteHelper.COLUMN_ID + " =?",
                new String[]{entity.getDownloadId()}, null, null, null, null);
        DownloadDBEntity newDownload = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                newDownload = cursorToDownload(cursor);
            }
            cursor.close();
        }
        return newDownload;
    }

    /**
     * Deleting an id that has no row changes nothing and does not raise an error.
     */
    public void delete(String id) {
        System.out.println("Download deleted with id: " + id);
        mDatabase.delete(MySQLiteHelper.TABLE_DOWNLOADS,
                MySQLiteHelper.COLUMN_ID + " =?", new String[]{id});
    }

    /**
     * Returns rows in the order the query yields them, since no ordering is given; an empty table
     * gives an empty list.
     */
    public List<DownloadDBEntity> getAllDownloads() {
        List<DownloadDBEntity> downloads = new ArrayList<DownloadDBEntity>();

        Cursor cursor = mDatabase.query(MySQLiteHelper.TABLE_DOWNLOADS,
                allColumns, null, null, null, null, null);

        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
        // runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DownloadDBEntity download = cursorToDownload(cursor);
            downloads.add(download);
            cursor.moveToNext();
        }
        cursor.close();
        return downloads;
    }

    /**
     * Returns null when no row has this id.
     */
    public DownloadDBEntity load(String downloadId) {
        Cursor cursor = mDatabase.query(MySQLiteHelper.TABLE_DOWNLOADS,
                allColumns, MySQLiteHelper.COLUMN_ID + " = ?", new String[]{downloadId}, null, null, null);

        DownloadDBEntity newDownload = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                newDownload = cursorToDownload(cursor);
            }
            cursor.close();
        }
        System.out.println("Download load with id: " + downloadId);
        return newDownload;
    }

    /**
     * Writes all seven columns, so null fields overwrite stored values with NULL. If no row has
     * this id, nothing is inserted.
     */
    public void update(DownloadDBEntity download) {
        String id = download.getDownloadId();
        System.out.println("Download update with id: " + id);
        mDatabase.update(MySQLiteHelper.TABLE_DOWNLOADS, downloadDBEntityToContentValues(download),
                MySQLiteHelper.COLUMN_ID + "= ?", new String[]{id});
        System.out.println("Download update with id end: " + id);
    }


    /**
     * Column indexes follow allColumns. Primitive getters mean a NULL column never comes back as a
     * null field.
     */
    private DownloadDBEntity cursorToDownload(Cursor cursor) {
        DownloadDBEntity download = new DownloadDBEntity();
        download.setDownloadId(cursor.getString(0));
        download.setToolSize(cursor.getLong(1));
        download.setCompletedSize(cursor.getLong(2));
        download.setUrl(cursor.getString(3));
        download.setSaveDirPath(cursor.getString(4));
        download.setFileName(cursor.getString(5));
        download.setDownloadStatus(cursor.getInt(6));
        return download;
    }

    /**
     * Null getters are stored as NULL column values.
     */
    private ContentValues downloadDBEntityToContentValues(DownloadDBEntity entity) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_ID, entity.getDownloadId());
        values.put(MySQLiteHelper.COLUMN_TOOL_SIZE, entity.getToolSize());
        values.put(MySQLiteHelper.COLUMN_COMPLETED_SIZE, entity.getCompletedSize());
        values.put(MySQLiteHelper.COLUMN_URL, entity.getUrl());
        values.put(MySQLiteHelper.COLUMN_SAVE_DIR_PATH, entity.getSaveDirPath());
        values.put(MySQLiteHelper.COLUMN_FILE_NAME, entity.getFileName());
        values.put(MySQLiteHelper.COLUMN_DOWNLOAD_STATUS, entity.getDownloadStatus());
        return values;
    }
}
