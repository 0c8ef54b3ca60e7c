/*
 * Operator for the session table. RecordPolicy.decideInsert picks how each record is written, and
 * a NOT_ALLOWED answer discards the record, returning -1 in place of a row id.
 */
package com.zaltavia.statistics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaltavia.statistics.policy.InsertDecision;
import com.zaltavia.statistics.policy.RecordPolicy;

public class SessionTableOperator extends TableOperator {

	protected SessionTableOperator(SQLiteDatabase writableDb, SQLiteDatabase readableDb) {
		super(DatabaseHelper.TB_SESSION, writableDb, readableDb);
	}

	@Override
	protected InsertDecision resolveOperationType(Context context, long tableCount, ContentValues record) {
		return RecordPolicy.decideInsert(context, tableCount, record);
	}

	@Override
	protected long handleNotAllowedInsert(ContentValues record) {
		return -1;
	}
}
