/*
 * Process-wide entry point for the statistics database. init builds one DatabaseHelper, opens
 * writable and readable handles, and registers one TableOperator per table, keyed by table name.
 * Inserts and deletes go through that table's operator so its cached count and listener stay
 * current, while queries go straight to the readable handle. init must run before getInstance.
 * Each dataType must be one of the four registered names, since an unknown key gives a null
 * operator.
 */
package com.zaltavia.statistics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltavia.statistics.callback.IntervalListener;
import com.zaltavia.statistics.helper.CommonUtils;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseManager {

	/**
	 * Set once by init under the class lock; getInstance reads it without locking.
	 */
	private static DatabaseManager instance;

	private Context appContext;
	private DatabaseHelper helper;
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;

	// table name -> operator of that table
	private static HashMap<String, TableOperator> tableOperators = new HashMap<String, TableOperator>();

	// Inserts, deletes and transactions take this lock first. A transaction holds the database
	// connection across calls, so without it a delete inside a transaction (waiting for a table
	// operator's lock) and an insert holding that lock (waiting for the connection) deadlock.
	private final ReentrantLock writeLock = new ReentrantLock();

	/**
	 * Keeps only the application context, whose lifetime matches the process.
	 */
	private DatabaseManager(Context context) {
		appContext = context.getApplicationContext();
		helper = new DatabaseHelper(appContext, DatabaseHelper.DB_NAME, null, DatabaseHelper.DB_VERSION);
		writableDb = helper.getWritableDatabase();
		readableDb = helper.getReadableDatabase();

		// The map is static and filled here. Each operator's constructor counts its table, so the
		// row-count caches start from the stored data.
		tableOperators.put(DatabaseHelper.TB_ACTTIVITY, new ActivityTableOperator(writableDb, readableDb));
		tableOperators.put(DatabaseHelper.TB_APP_EVENT, new AppEventTableOperator(writableDb, readableDb));
		tableOperators.put(DatabaseHelper.TB_SESSION, new SessionTableOperator(writableDb, readableDb));
		tableOperators.put(DatabaseHelper.TB_ERROR_REPORT, new ErrorReportTableOperator(writableDb, readableDb));
	}

	public static synchronized void init(Context context) {
		if (CommonUtils.isNull(instance)) {
			instance = new DatabaseManager(context);
		}
	}

	/**
	 * Throws if init has not been called yet.
	 */
	public static DatabaseManager getInstance() {
		if (CommonUtils.isNull(instance)) {
			throw new RuntimeException("LocalDatabaseHelper not init");
		}

		return instance;
	}

	public void setListener(String dataType, IntervalListener listener) {
		tableOperators.get(dataType).setListener(listener);
	}

	/**
	 * Returns whatever the table's policy path yields: a row id, the updated row count for error
	 * reports, or -1 when the record is rejected or the insert fails.
	 */
	public long insert(String dataType, String nullColumnHack, ContentValues record) {
		writeLock.lock();
		try {
			return tableOperators.get(dataType).insertWithPolicy(appContext, nullColumnHack, record);
		} finally {
			writeLock.unlock();
		}
	}

	public int delete(String dataType, String whereClause, String[] whereArgs) {
		writeLock.lock();
		try {
			return tableOperators.get(dataType).deleteRecords(whereClause, whereArgs);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Takes neither the write lock nor the operator lock, and leaves the cached count unchanged
	 * because updates add no rows.
	 */
	public int update(String dataType, ContentValues record, String whereClause, String[] whereArgs) {
		return tableOperators.get(dataType).updateRecords(record, whereClause, whereArgs);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor query(String dataType, String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy) {
		return readableDb.query(dataType, columns, where, whereArgs, groupBy, having, orderBy);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return readableDb.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * The lock is taken before the transaction starts and held until endTransaction. Each
	 * beginTransaction must therefore be paired with an endTransaction on the same thread, since a
	 * ReentrantLock is released only by its owner.
	 */
	public void beginTransaction() {
		writeLock.lock();
		writableDb.beginTransaction();
	}

	/**
	 * Unlocks even if endTransaction throws. Without a prior setTransactionSuccessful, the
	 * transaction's work rolls back.
	 */
	public void endTransaction() {
		try {
			writableDb.endTransaction();
		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * Marks the current transaction for commit when endTransaction runs; no write lock is taken
	 * here.
	 */
	public void setTransactionSuccessful() {
		writableDb.setTransactionSuccessful();
	}
}
