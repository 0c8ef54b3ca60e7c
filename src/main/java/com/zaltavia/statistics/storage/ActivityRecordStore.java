/*
 * Store for the "activity" table that plugs activity-specific rules into EventDataManager. It
 * decides how rows become records, which priority comes from PreferenceOperator, which rows are
 * queried, and which last index is reported for upload.
 */
package com.zaltavia.statistics.storage;

import android.database.Cursor;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.error.EmptyTableException;
import com.zaltavia.statistics.helper.CursorHelper;

import java.util.HashMap;

/**
 * 即界面活动统计信息存储的Store
 */
public class ActivityRecordStore extends EventDataManager {
	public ActivityRecordStore(boolean enable) {
		super("activity", enable);
	}

	@Override
	protected void putLastIndex(HashMap<String, String> map, final long uploadedLastIndex) {
		final String table = "activity";
		Cursor cursor = null;
		try {
			cursor = CursorHelper.getLatestRow(table);
			final long currentLastIndex = CursorHelper.getLongColumn(cursor, "_id");

			// If the newest row is the one already uploaded, the reported index steps back by one.
			// For example, a latest _id of 42 with uploadedLastIndex 42 puts "41".
			if (currentLastIndex == uploadedLastIndex) {
				map.put(table, "" + (currentLastIndex - 1));// 设置为上一个id
				return;
			}
		} catch (EmptyTableException ignored) {
			// 表为空时使用已上传的id
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorHelper.closeCursor(cursor);
		}
		// Reached on an empty table, on any other error, and when the ids differ. In each of these
		// cases uploadedLastIndex is reported unchanged.
		map.put(table, "" + uploadedLastIndex);
	}

	@Override
	protected EventRecord toRecord(Cursor cursor) {
		return ActivityRecord.fromCursor(cursor);
	}

	@Override
	protected int loadPriority() {
		return PreferenceOperator.getInstance().getPosition("activity");
	}

	@Override
	protected Cursor queryEvents() {
		Cursor cursor = null;
		try {
			cursor = CursorHelper.getLatestRow("activity");
			// A newest row with duration 0 counts as still open, so only rows before its _id are
			// queried. An empty table gives null.
			if (CursorHelper.getIntColumn(cursor, "duration") == 0) {
				return queryBeforeIndex(CursorHelper.getLongColumn(cursor, "_id"));
			} else {
				return queryAll();
			}
		} catch (EmptyTableException ignored) {
			return null;
		} finally {
			CursorHelper.closeCursor(cursor);
		}
	}
}
