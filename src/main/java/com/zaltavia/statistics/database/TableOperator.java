/*
 * Base for the per-table operators. Each instance owns one table name, shares the database handles
 * it is given, and keeps a cached row count that a listener hears about on each change.
 * insertWithPolicy asks the subclass's resolveOperationType, given that count, whether to insert
 * plainly, replace the oldest row, update an existing row, or hand off a rejected record.
 * Subclasses supply that choice and the rejected case. Count-changing paths run inside the
 * instance's monitor, which is re-entrant, so insertRecord can be called from within
 * insertWithPolicy.
 */
package com.zaltavia.statistics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zaltavia.statistics.callback.IntervalListener;
import com.zaltavia.statistics.helper.CursorHelper;
import com.zaltavia.statistics.policy.InsertDecision;

/**
 * Manages the SQLite operations on one table and keeps a cached record count
 * of it.
 */
public abstract class TableOperator {

	private IntervalListener listener;
	private String tableName;
	/**
	 * A value of -1 means the table has not been counted yet; getCount replaces it with a real
	 * count.
	 */
	private long recordCount = -1;
	private final Object lock = new Object();
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;

	protected TableOperator(String tableName, SQLiteDatabase writableDb, SQLiteDatabase readableDb) {
		this.tableName = tableName;
		this.writableDb = writableDb;
		this.readableDb = readableDb;

		// Counts the table at construction, so the cache starts from the rows already stored.
		recordCount = getCount();
	}

	private int countRecords() {

		// Fresh count(*) from disk, used only while the cache is -1. A failed read yields 0.
		Cursor cursor = readableDb.rawQuery("select count(*) from " + tableName, null);

		int count = 0;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorHelper.closeCursor(cursor);
		}
		return count;
	}

	/**
	 * <br>功能简述:decide the operation type first and then perform operation
	 */
	protected long insertWithPolicy(Context context, String nullColumnHack, ContentValues record) {
		synchronized (lock) {
			long id = -1;

			// The policy sees the cached count, not a fresh count(*).
			InsertDecision operationType = resolveOperationType(context, getCount(), record);

			// A null decision would throw here, because a switch on an enum dereferences it.
			switch (operationType) {

			case INSERT_NORAMAL:
				id = insertRecord(nullColumnHack, record);
				break;

			// Swaps one row for another, so the cached count is left unchanged and no listener
			// fires.
			case DELETE_OLDEST:
				id = insertDeletingOldest(nullColumnHack, record);
				break;

			case UPDATE_OLD_RECORD:
				// Does something only in subclasses that override handleUpdateOldRecord; the base
				// version returns -1.
				id = handleUpdateOldRecord(record);
				break;

			case NOT_ALLOWED:
				id = handleNotAllowedInsert(record);
				break;
			}

			return id;
		}
	}

	/**
	 * Decides how a record is written, given the current record count of the
	 * table.
	 */
	protected abstract InsertDecision resolveOperationType(Context context, long tableCount, ContentValues record);

	protected abstract long handleNotAllowedInsert(ContentValues record);

	/**
	 * Deletes the oldest record and inserts the new one in a single
	 * transaction.
	 */
	private long insertDeletingOldest(String nullColumnHack, ContentValues record) {

		long id;
		try {
			// The delete and the insert commit together. If either throws, endTransaction runs
			// without setTransactionSuccessful and rolls both back.
			writableDb.beginTransaction();

			deleteOldestRecord();
			id = writableDb.insert(tableName, nullColumnHack, record);

			writableDb.setTransactionSuccessful();

		} finally {
			writableDb.endTransaction();

		}
		return id;
	}

	private void deleteOldestRecord() {

		Cursor cursor = null;

		try {
			// Takes the first row SQLite returns for the table.
			String sql = " select _id from " + tableName + " LIMIT 1";
			cursor = writableDb.rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				String id = CursorHelper.getStringColumn(cursor, BaseColumns._ID);
				writableDb.delete(tableName, BaseColumns._ID + " = ?", new String[]{id});
			}

		} finally {
			CursorHelper.closeCursor(cursor);
		}
	}

	protected long handleUpdateOldRecord(ContentValues record) {
		return -1;
	}

	protected long insertRecord(String nullColumnHack, ContentValues record) {
		synchronized (lock) {
			long id = -1;
			try {
				// insertOrThrow turns failures into exceptions, so the count is raised only after
				// a row exists. Any failure is printed and -1 is returned.
				id = writableDb.insertOrThrow(tableName, nullColumnHack, record);

				increaseCount(1);

			} catch (Throwable e) {
				e.printStackTrace();
			}

			return id;
		}
	}

	protected int deleteRecords(String whereClause, String[] selectionArgs) {
		synchronized (lock) {
			// Lowers the cache by the rows actually deleted. For example, a cache of 10 with 3
			// matches gives 7, reported through onIntervalEnd(7).
			int deleteCount = writableDb.delete(tableName, whereClause, selectionArgs);
			decreaseCount(deleteCount);
			return deleteCount;
		}
	}

	protected int updateRecords(ContentValues record, String whereClause, String[] whereArgs) {
		return writableDb.update(tableName, record, whereClause, whereArgs);
	}

	/**
	 * Callers here hold the lock. For example, a count of 10 becomes 11 and onIntervalStart(11)
	 * fires.
	 */
	protected void increaseCount(int step) {
		recordCount += step;

		notifyCountIncreased();
	}

	private void decreaseCount(int step) {
		recordCount -= step;

		notifyCountDecreased();
	}

	/*
	 * Returns the cached record count; the table is counted on first use.
	 */
	protected long getCount() {
		synchronized (lock) {
			// Checked under the lock so that two first callers cannot both count the table.
			if (recordCount == -1) {
				recordCount = countRecords();
			}
			return recordCount;
		}
	}

	/**
	 * One listener per table. A later call replaces it, and null silences notifications.
	 */
	protected void setListener(IntervalListener listener) {
		this.listener = listener;
	}

	private void notifyCountIncreased() {
		if (listener != null) {
			listener.onIntervalStart(recordCount);
		}
	}

	private void notifyCountDecreased() {
		if (listener != null) {
			listener.onIntervalEnd(recordCount);
		}
	}
}
