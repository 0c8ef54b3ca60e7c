package com.zaltavia.statistics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zaltavia.statistics.error.EmptyTableException;
import com.zaltavia.statistics.helper.CursorHelper;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.policy.InsertDecision;
import com.zaltavia.statistics.policy.RecordPolicy;

public class ActivityTableOperator extends TableOperator {

	protected ActivityTableOperator(SQLiteDatabase writableDb, SQLiteDatabase readableDb) {
		super(DatabaseHelper.TB_ACTTIVITY, writableDb, readableDb);
	}

	@Override
	protected InsertDecision resolveOperationType(Context context, long tableCount, ContentValues record) {
		// When this policy refuses, the record overwrites the latest row instead of being lost.
		return RecordPolicy.decideIfAllowed(context, tableCount, record);
	}

	/**
	 * @param record
	 * @return the id of the latest activity record, which is overwritten with
	 *         the given values; if the table is empty, the record is inserted
	 *         and the new row id is returned.
	 */
	@Override
	protected long handleNotAllowedInsert(ContentValues record) {

		Cursor cursor = null;

		try {
			// Throws EmptyTableException on an empty table, which leads to the insert below.
			cursor = CursorHelper.getLatestRow(DatabaseHelper.TB_ACTTIVITY);
			long id = CursorHelper.getLongColumn(cursor, BaseColumns._ID);

			// Overwriting keeps the row id and the row count unchanged; the update result is
			// ignored.
			updateRecords(record, BaseColumns._ID + " = ?", new String[]{id + ""});

			return id;

		} catch (EmptyTableException e) {
			LogUtils.logDebug("ActivityTableOperator", LogUtils.buildCallerTag("handleNotAllowedInsert") + " has no record ");
			// Goes through insertRecord, so the cached count grows and the listener is notified.
			return insertRecord(null, record);
		} finally {
			// cursor may still be null here if getLatestRow threw.
			CursorHelper.closeCursor(cursor);
		}
	}
}
