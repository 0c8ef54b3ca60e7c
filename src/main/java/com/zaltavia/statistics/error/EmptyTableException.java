/*
 * Checked exception whose message is the table name plus " table has no record", e.g. "activity
 * table has no record".
 */
package com.zaltavia.statistics.error;

public class EmptyTableException extends Exception {
    public EmptyTableException(String tableName) {
        super(tableName + " table has no record");
    }
}
