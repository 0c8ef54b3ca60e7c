/*
 * Operator for the app_event table. RecordPolicy.decideDefault chooses how each record is written,
 * and a NOT_ALLOWED answer drops the record and returns -1 in place of a row id.
 */
package com.zaltavia.statistics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaltavia.statistics.policy.InsertDecision;
import com.zaltavia.statistics.policy.RecordPolicy;

public class AppEventTableOperator extends TableOperator {

	protected AppEventTableOperator(SQLiteDatabase writableDb, SQLiteDatabase readableDb) {
		super(DatabaseHelper.TB_APP_EVENT, writableDb, readableDb);
	}

	@Override
	protected InsertDecision resolveOperationType(Context context, long tableCount, ContentValues record) {
		return RecordPolicy.decideDefault(context, tableCount, record);
	}

	@Override
	protected long handleNotAllowedInsert(ContentValues record) {
		return -1;
	}

}
