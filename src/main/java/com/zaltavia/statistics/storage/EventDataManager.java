/*
 * Base for per-table upload sources. addEventData walks a subclass's cursor, converts each row
 * with toRecord and appends it to an EventPackage until the size budget runs out, then stores the
 * last appended _id through putLastIndex. Subclasses choose the table, the query, the row type and
 * the starting priority.
 */
package com.zaltavia.statistics.storage;

import android.database.Cursor;

import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.error.ReportException;
import com.zaltavia.statistics.helper.CursorHelper;
import com.zaltavia.statistics.helper.LogUtils;

import java.util.HashMap;

/**
 * 事件数据管理
 */
public abstract class EventDataManager implements EventDataSource {

	/**
	 * Bytes added by the current addEventData call; reset at its start.
	 */
	private int mTotalAddLength = 0;
	/**
	 * Budget left in the current call; each appended record's size is subtracted, and the
	 * remainder is passed on as the next maxSize.
	 */
	private int mRemainingLength = 0;
	/**
	 * The _id of the last row appended; it starts at -1 and is not reset between calls.
	 */
	private long mLastRecordIndex = -1;
	private String mTableName;
	private int mPriority = 0;
	private boolean mEnabled = true;
	/** The last uploaded id that addEventData stored for this table, "-1" when none. */
	private String mMaxId = "-1";

	/**
	 * loadPriority runs inside the superclass constructor, before subclass fields are initialised.
	 */
	protected EventDataManager(String tableName, boolean enabled) {
		mTableName = tableName;
		mPriority = loadPriority();
		mEnabled = enabled;
	}

	/**
	 * Returns the stored priority minus one, wrapping below 0 to 3, without changing mPriority: 2
	 * gives 1, and 0 gives 3.
	 */
	private int decrementPriority() {
		int number = mPriority;
		number--;

		if (number < 0) {
			number = 3;
		}
		return number;
	}

	@Override
	public String getTableName() {
		return mTableName;
	}

	public String getMaxId() {
		return mMaxId;
	}

	public int getPriority() {
		return mPriority;
	}

	@Override
	public int nextPriority() {
		return decrementPriority();
	}

	protected abstract int loadPriority();

	@Override
	public int addEventData(EventPackage eventPackage, int maxSize,
							HashMap<String, String> lastIndex) {
		// Returns 0 when the source is disabled, when the budget is not positive, when the cursor
		// is empty, or when any exception escapes; the cursor is closed in every case.
		if (!mEnabled || maxSize <= 0) {
			return 0;
		}

		Cursor cursor = null;
		mRemainingLength = maxSize;
		mTotalAddLength = 0;
		try {
			cursor = queryEvents();

			if (CursorHelper.isCursorEmpty(cursor)) {
				return 0;
			}

			appendRecords(cursor, eventPackage);
			putLastIndex(lastIndex, mLastRecordIndex);
			// mMaxId takes the value putLastIndex just stored, which only matches when the
			// subclass uses mTableName as the key.
			mMaxId = lastIndex.get(mTableName);

			LogUtils.logDebug(mTableName,
					LogUtils.buildCallerTag("addEventData")
							+ " mTotalAddLength = " + mTotalAddLength + " mLastRecordIndex = "
							+ mLastRecordIndex);
			return mTotalAddLength;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorHelper.closeCursor(cursor);
		}
		return 0;
	}

	/**
	 * A ReportException means the package is full, so the loop stops and later rows are not read;
	 * any other exception skips just that row and continues.
	 */
	private void appendRecords(Cursor cursor, EventPackage eventPackage) {
		cursor.moveToFirst();
		do {
			try {
				EventRecord record = toRecord(cursor);
				int addLength = appendRecord(record, eventPackage);
				mRemainingLength -= addLength;
				mTotalAddLength += addLength;
				mLastRecordIndex = CursorHelper.getLongColumn(cursor,
						"_id");

			} catch (ReportException e) {
				LogUtils.logDebug(mTableName + "EventDataManager",
						LogUtils.buildCallerTag("putMaxSizeData")
								+ e.getMessage());
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (cursor.moveToNext());
	}

	private int appendRecord(EventRecord record, EventPackage eventPackage)
			throws ReportException {

		return eventPackage.appendEvent(record, mRemainingLength);
	}

	protected abstract EventRecord toRecord(Cursor cursor);

	protected abstract Cursor queryEvents();

	protected abstract void putLastIndex(HashMap<String, String> lastIndex,
			long index);

	protected Cursor queryAll() {
		return DatabaseManager.getInstance().query(mTableName, null, null,
				null, null, null, null);
	}

	protected Cursor queryBeforeIndex(long index) {
		// Selects the rows whose _id is strictly below index.
		String indexClause = "_id" + " < " + index;
		return DatabaseManager.getInstance().query(mTableName, null,
				indexClause, null, null, null, null);
	}

}
