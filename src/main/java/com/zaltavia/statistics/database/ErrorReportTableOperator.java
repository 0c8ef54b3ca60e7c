/*
 * Operator for the error_report table. RecordPolicy.decideForUpdate may send a record to overwrite
 * an existing report instead of adding a row, and rejected records are dropped with -1.
 */
package com.zaltavia.statistics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaltavia.statistics.policy.InsertDecision;
import com.zaltavia.statistics.policy.RecordPolicy;

public class ErrorReportTableOperator extends TableOperator {

	protected ErrorReportTableOperator(SQLiteDatabase writableDb, SQLiteDatabase readableDb) {
		super(DatabaseHelper.TB_ERROR_REPORT, writableDb, readableDb);
	}

	@Override
	protected InsertDecision resolveOperationType(Context context, long tableCount, ContentValues record) {
		return RecordPolicy.decideForUpdate(context, tableCount, record);
	}

	@Override
	protected long handleUpdateOldRecord(ContentValues record) {

		String shortHashCode = record.getAsString("short_hash_code");

		// Overwrites every row sharing the record's short_hash_code and returns the number of rows
		// changed rather than a row id. The count cache is not touched, since no row is added.
		return updateRecords(record, "short_hash_code = ?", new String[]{shortHashCode});
	}

	@Override
	protected long handleNotAllowedInsert(ContentValues record) {
		return -1;
	}
}
