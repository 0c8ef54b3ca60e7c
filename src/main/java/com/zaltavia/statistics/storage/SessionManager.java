/*
 * Supplies session rows to EventDataManager, choosing which rows to upload from the state of the
 * newest session.
 */
package com.zaltavia.statistics.storage;

import android.database.Cursor;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.error.EmptyTableException;
import com.zaltavia.statistics.helper.CursorHelper;
import com.zaltavia.statistics.helper.LogUtils;

import java.util.HashMap;

/**
 * Session管理
 */
public class SessionManager extends EventDataManager {

	public SessionManager() {
		super("session", true);
	}

	@Override
	protected void putLastIndex(HashMap<String, String> lastIndex, long index) {
		lastIndex.put("session", "" + index);
	}

	@Override
	protected EventRecord toRecord(Cursor cursor) {
		return SessionRecord.fromCursor(cursor);
	}

	@Override
	protected int loadPriority() {
		return PreferenceOperator.getInstance().getPosition("session");
	}

	/**
	 * Reads the newest row: if its duration and has_uploaded are both 0, every session is
	 * returned; otherwise only rows with a smaller _id are returned, leaving the newest out. A
	 * failure reading has_uploaded counts as 0, and an empty table gives null. The finally block
	 * closes only the probe cursor, not the one returned.
	 */
	@Override
	protected Cursor queryEvents() {
		Cursor cursor = null;
		try {
			cursor = CursorHelper.getLatestRow("session");
			int duration = CursorHelper.getIntColumn(cursor,
					"duration");
			int hasUploaded = 0;
			try {
				hasUploaded = CursorHelper.getIntColumn(cursor,
						"has_uploaded");
			} catch (Exception e) {
			}
			
			if (duration == 0 && hasUploaded == 0) {
				return queryAll();
			} else {
				long eventId = CursorHelper.getLongColumn(cursor,
						"_id");
				return queryBeforeIndex(eventId);
			}
		} catch (EmptyTableException e) {
			LogUtils.logDebug("session",
					LogUtils.buildCallerTag("getEventCursor") + e.toString());
		} finally {
			CursorHelper.closeCursor(cursor);
		}
		return null;
	}

}
