/*
 * Helpers that the agent tests use to read the SDK's statistics tables through the DatabaseManager
 * singleton, and to poll for rows written on background threads. Each reader opens a cursor over
 * all columns, takes what it needs and closes the cursor in a finally block, so a failing column
 * lookup still releases it. await calls a condition again and again and treats any exception as
 * "not yet", so a condition may query tables that do not exist yet.
 */
package com.zaltavia.statistics;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.zaltavia.statistics.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

/** Reads statistics.db for the tests and waits for the SDK's background threads. */
public final class StatsDb {

    /**
     * Counts the rows that match a SQL where clause. A null clause counts the whole table, and
     * args fill its ? placeholders in order.
     */
    public static int count(String table, String where, String... args) {
        Cursor c = DatabaseManager.getInstance().query(table, null, where, args, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** A column of the newest row of the table, or null when the table is empty. */
    public static String latest(String table, String column) {
        return first(table, column, "_id DESC");
    }

    /** A column of the first row in the given order, or null when the table is empty. */
    public static String first(String table, String column, String orderBy) {
        Cursor c = DatabaseManager.getInstance().query(table, null, null, null, null, null, orderBy);
        try {
            // getColumnIndexOrThrow throws for an unknown column, and the finally block still
            // closes the cursor.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        } finally {
            c.close();
        }
    }

    /** The repeat counts of the error_report rows whose decoded report contains the text. */
    public static List<Integer> errorRepeats(String text) {
        List<Integer> repeats = new ArrayList<Integer>();
        Cursor c = DatabaseManager.getInstance().query("error_report", null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                // The MIME decoder accepts Base64 text that is split by line breaks. The bytes
                // become a string in the platform's default charset.
                String report = new String(Base64.getMimeDecoder().decode(c.getString(c.getColumnIndexOrThrow("message"))));
                if (report.contains(text)) {
                    repeats.add(c.getInt(c.getColumnIndexOrThrow("repeat")));
                }
            }
        } finally {
            c.close();
        }
        return repeats;
    }

    /** Polls until the condition holds (exceptions count as not yet), for up to thirty seconds. */
    public static void await(Callable<Boolean> condition) throws InterruptedException {
        // 1500 polls with 20 ms sleeps come to the thirty seconds, plus the time each condition
        // call takes.
        for (int i = 0; i < 1500; i++) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception notYet) {
                // the SDK may not have created its database yet
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", false);
    }
}
