/*
 * Supplies rows of the app_event table to EventDataManager's upload loop, reading the whole table
 * and turning each row into an AppEventRecord through AppEventRecord.fromCursor.
 */
package com.zaltavia.statistics.storage;

import android.database.Cursor;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.database.DatabaseManager;

import java.util.HashMap;

/**
 * 应用事件管理
 */
public class AppEventManager extends EventDataManager {

	public AppEventManager() {
		super("app_event", true);
	}

	/**
	 * The key is the same table name passed to super, which addEventData uses to read the stored
	 * index back into mMaxId.
	 */
	@Override
	protected void putLastIndex(HashMap<String, String> lastIndex, long index) {
		lastIndex.put("app_event", "" + index);
	}

	@Override
	protected EventRecord toRecord(Cursor cursor) {
		return AppEventRecord.fromCursor(cursor);
	}

	@Override
	protected int loadPriority() {
		return PreferenceOperator.getInstance().getPosition("app_event");
	}

	@Override
	protected Cursor queryEvents() {
		return DatabaseManager.getInstance().query("app_event",
					null, null, null, null, null, null);
	}

}
