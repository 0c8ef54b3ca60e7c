/*
 * Creates and versions the statistics SQLite database, building the session, activity, app-event
 * and error-report tables from the SQL each record class supplies. Any downgrade drops every table
 * named by getTableNames and recreates them empty, and so does an upgrade from below version 4 to
 * version 4 or later. Stored statistics are lost in those cases. The table-name constants here are
 * the keys DatabaseManager uses to pick a table's operator.
 */
package com.zaltavia.statistics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.storage.ActivityRecord;
import com.zaltavia.statistics.storage.AppEventRecord;
import com.zaltavia.statistics.storage.ErrorRecord;
import com.zaltavia.statistics.storage.SessionRecord;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = "DatabaseHelper";

    public static final String DB_NAME = "statistics.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, and
     * lowering it calls onDowngrade.
     */
    public static final int DB_VERSION = 4;

    public static final String TB_ACTTIVITY = "activity";
    public static final String TB_APP_EVENT = "app_event";
    public static final String TB_ERROR_REPORT = "error_report";
    public static final String TB_SESSION = "session";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SessionRecord.createTableSql());
        db.execSQL(ActivityRecord.createTableSql());
        db.execSQL(AppEventRecord.createTableSql());
        db.execSQL(ErrorRecord.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logDebug(TAG, LogUtils.buildCallerTag("onUpgrade") + "oldVersion = " + oldVersion + " newVersion = "
                + newVersion);
        try {
            // Only crossing into version 4 wipes the tables. For example, 3 to 4 drops them, while
            // 4 to 5 skips the drop.
            if (oldVersion < 4 && newVersion >= 4) {
                dropAllTables(db);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the check throws, the tables are dropped anyway so that onCreate below starts
            // from nothing.
            dropAllTables(db);
        }
        // Runs after every upgrade, whether or not tables were dropped.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logDebug(TAG, LogUtils.buildCallerTag("onDowngrade") + "oldVersion = " + oldVersion + " newVersion = "
                + newVersion);
        dropAllTables(db);
        onCreate(db);
    }

    private void dropAllTables(SQLiteDatabase db) {
        LogUtils.logDebug(TAG, "delete all tables");
        String[] names = getTableNames();
        // One try wraps the whole loop, so a failing DROP stops the remaining names and is only
        // printed.
        try {
            for (String name : names) {
                db.execSQL("DROP TABLE IF EXISTS " + name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the tables this helper creates. dropAllTables drops only these names, so a new table
     * must be added here as well.
     */
    public String[] getTableNames() {
        return new String[]{
                TB_ACTTIVITY,
                TB_APP_EVENT,
                TB_ERROR_REPORT,
                TB_SESSION
        };
    }

}
