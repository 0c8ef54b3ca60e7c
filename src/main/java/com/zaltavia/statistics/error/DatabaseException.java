/*
 * Checked exception that carries only a caller-given message, with no cause.
 */
package com.zaltavia.statistics.error;

public class DatabaseException extends Exception {
    public DatabaseException(String msg) {
        super(msg);
    }
}
