/*
 * Supplies rows of the error_report table to EventDataManager's upload loop, reading the whole
 * table and turning each row into an ErrorRecord through ErrorRecord.fromCursor.
 */
package com.zaltavia.statistics.storage;

import android.database.Cursor;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.database.DatabaseManager;

import java.util.HashMap;

/**
 * 错误日志管理
 */
public class ErrorReportManager extends EventDataManager {

	public ErrorReportManager() {
		super("error_report", true);
	}

	/**
	 * The key is the table name, which addEventData then uses to read this index back into mMaxId.
	 */
	@Override
	protected void putLastIndex(HashMap<String, String> lastIndex, long index) {
		lastIndex.put("error_report", "" + index);
	}

	@Override
	protected EventRecord toRecord(Cursor cursor) {
		return ErrorRecord.fromCursor(cursor);
	}

	@Override
	protected int loadPriority() {
		return PreferenceOperator.getInstance().getPosition("error_report");
	}

	@Override
	protected Cursor queryEvents() {
		return DatabaseManager.getInstance().query("error_report",
					null, null, null, null, null, null);
	}

}
