/*
 * Wraps Android Cursor and ContentResolver access for the statistics database: closing and
 * emptiness checks that accept null, typed column reads by name, and fetching or updating a row by
 * its _id through the DatabaseManager singleton. getLatestRow returns an open cursor already moved
 * to its row, so the column getters can be called on it directly, and the caller must close it.
 */
package com.zaltavia.statistics.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.error.EmptyTableException;

public class CursorHelper {

    public static void closeCursor(Cursor cursor) {
        if (CommonUtils.isNotNull(cursor)) {
            cursor.close();
        }
    }

    /**
     * Queries every column and row behind the parsed content URI. The returned cursor, which the
     * resolver may give as null, belongs to the caller to close.
     */
    public static Cursor queryUri(String uri, Context context) {
        Uri rawUri = Uri.parse(uri);
        ContentResolver resolver = context.getContentResolver();
        return resolver.query(rawUri, null, null, null, null);
    }

    public static String getStringColumn(Cursor cursor, String columnName) {
        return cursor.getString(getColumnIndex(cursor, columnName));
    }

    public static int getIntColumn(Cursor cursor, String columnName) {
        return cursor.getInt(getColumnIndex(cursor, columnName));
    }

    public static long getLongColumn(Cursor cursor, String columnName) {
        return cursor.getLong(getColumnIndex(cursor, columnName));
    }

    /**
     * Throws IllegalArgumentException when the cursor has no such column, so a misspelled name
     * fails at once instead of reading a wrong index.
     */
    private static int getColumnIndex(Cursor cursor, String columnName) {
        return cursor.getColumnIndexOrThrow(columnName);
    }

    public static boolean hasRows(Cursor cursor) {
        if (isCursorEmpty(cursor)) {
            return false;
        }
        return true;
    }

    /**
     * A null cursor counts as empty, so hasRows and getLatestRow treat a failed query like a table
     * with no rows.
     */
    public static boolean isCursorEmpty(Cursor cursor) {
        if (CommonUtils.isNull(cursor) || cursor.getCount() == 0) {
            return true;
        }
        return false;
    }

    // Returns the row with the highest _id, positioned on it; the caller closes it
    public static Cursor getLatestRow(String tableName) throws EmptyTableException {
        // The table name is concatenated straight into the SQL, so it must be a bare table name
        // for a table that has an _id column.
        final String statement = " SELECT * FROM " + tableName + "  ORDER BY "
                + "_id" + " DESC LIMIT 1";

        Cursor cursor = DatabaseManager.getInstance().rawQuery(statement, null);
        if (hasRows(cursor)) {
            cursor.moveToFirst();
            return cursor;
        } else {
            // Closed before throwing because on this path the caller never receives the cursor.
            cursor.close();
            throw new EmptyTableException(tableName);
        }
    }

    public static void updateRow(String tableName, long id, ContentValues cv) {
        final String where = "_id = ?";
        // The id is bound as a string argument, matching the single ? in the where clause.
        final String[] args = new String[]{id + ""};
        DatabaseManager.getInstance().update(tableName, cv, where, args);
    }
}
