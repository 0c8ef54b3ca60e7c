/*
 * Decides how a new row should enter a bounded table, from the row count the caller supplies and
 * limits in the loaded configuration. Every public decide method ends in decideByCount.
 * decideIfAllowed first checks the record switch, and decideForUpdate first looks for an
 * error_report row with the same short_hash_code. That lookup rewrites the caller's ContentValues
 * in place, so callers must read data only after the decision is made.
 */
package com.zaltavia.statistics.policy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltavia.statistics.config.ConfigData;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.helper.CursorHelper;

public class RecordPolicy {
    public static InsertDecision decideInsert(Context context, long tableCount, ContentValues data) {
        return decideByLimit(context, tableCount, data);
    }

    private static InsertDecision decideByLimit(Context context, long tableCount, ContentValues data) {
        ConfigData config = getConfig(context);

        return decideByCount( tableCount, config.getMaxRecordCount());
    }

    /**
     * Reaching the limit counts as full: with max 100, a count of 100 gives DELETE_OLDEST and 99
     * gives INSERT_NORAMAL. A max of zero or below always gives DELETE_OLDEST.
     */
    private static InsertDecision decideByCount(long count, int max) {
        if (count >= max) {
            return InsertDecision.DELETE_OLDEST;
        }

        return InsertDecision.INSERT_NORAMAL;
    }

    /**
     * The context argument is not used; the configuration comes from the ConfigManager singleton.
     */
    private static ConfigData getConfig(Context context) {
        return ConfigManager.getInstance().loadConfig();
    }

    public static InsertDecision decideDefault(Context context, long tableCount, ContentValues data) {
        return decideByLimit(context, tableCount, data);
    }

    public static InsertDecision decideForUpdate(Context context, long tableCount, ContentValues data) {
        if (isRepeatedRecord(context, data)) {
            return InsertDecision.UPDATE_OLD_RECORD;
        }

        // Error reports are checked against their own cap, not the general record limit.
        return decideByCount(tableCount, getConfig(context).getMaxErrorReportCount());
    }

    /**
     * On a match, data is cleared and refilled with only the incremented repeat and the hash, so
     * the caller is left with just those two columns to update. For example, a stored repeat of 3
     * becomes 4.
     */
    private static boolean isRepeatedRecord(Context context, ContentValues data) {
        String shortHashCode =data.getAsString("short_hash_code");

        DatabaseManager db = DatabaseManager.getInstance();
        String selection =  "short_hash_code = ?";
        String[] selectionArgs = {shortHashCode};
        Cursor c = null;

        try {
            c = db.query("error_report", null, selection, selectionArgs, null, null, null);

            if (CursorHelper.isCursorEmpty(c)) {
                return false;
            }

            c.moveToFirst();

            int repeat = c.getInt(c.getColumnIndex("repeat"));
            data.clear();
            data.put("repeat", ++repeat);
            data.put("short_hash_code", shortHashCode);

            return true;
        } finally {
            // The finally block closes the cursor on every path, including the early false return.
            CursorHelper.closeCursor(c);
        }
    }

    public static InsertDecision decideIfAllowed(Context context, long tableCount, ContentValues data) {
        if (isDisabled(context)) {
            return InsertDecision.NOT_ALLOWED;
        }

        return decideByLimit(context, tableCount, data);
    }

    public static boolean isEnabled(Context context) {
        return getConfig(context).isRecordEnabled();
    }

    public static boolean isDisabled(Context context) {
        return !isEnabled(context);
    }
}
