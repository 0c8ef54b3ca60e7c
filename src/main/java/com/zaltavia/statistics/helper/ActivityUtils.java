/*
 * Builds and updates activity records for usage statistics. createActivityEvent assembles a new
 * record from the latest session id, the referring activity name kept in preferences and current
 * network details. updateActivityDuration and getLastActivity both read the newest row of the
 * activity table through CursorHelper. A new record starts with zero duration, and
 * updateActivityDuration later fills it in, writing only when the newest stored row carries the
 * same activity name.
 */
package com.zaltavia.statistics.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.storage.ActivityRecord;
import com.zaltavia.statistics.error.EmptyTableException;

/**
 * activity event utils
 * <p/>
 */

public class ActivityUtils {
    public static ActivityRecord createActivityEvent(Context context,
                                                     String activityName, long startTime, boolean isFirstActivity) {
        ActivityRecord activityInfo = new ActivityRecord();

        // Falls back to an empty session id when the session table has no rows, so a record can
        // still be built before any session exists.
        String sessionId = "";
        try {
            sessionId = SessionManager.getLatestSession().getSessionId();
        } catch (EmptyTableException ste) {
            LogUtils.logDebug("ActivityUtil", LogUtils.buildCallerTag("createNewActivityEvent")
                + "no session record");
        }
        activityInfo.setSessionId(sessionId);
        activityInfo.setTimestamp(startTime);

        // Duration starts at zero; updateActivityDuration later stores the elapsed seconds on the
        // saved row.
        activityInfo.setDuration(0);
        activityInfo.setName(activityName);

        String lastActivityName = getReferActivityName(isFirstActivity);

        activityInfo.setRefer(lastActivityName);
        /** 相对时间 **/
        activityInfo.setRealtime(0L);

        CommonUtils.fillDeviceInfo(activityInfo, context);
        return activityInfo;
    }

    /**
     * The referrer is empty for the first activity and otherwise is the activity name last kept by
     * PreferenceOperator.
     */
    public static String getReferActivityName(boolean isFirstActivity) {
        String lastActivityName = "";
        if (isFirstActivity) {
            lastActivityName = "";
        } else {
            PreferenceOperator pref = PreferenceOperator.getInstance();
            lastActivityName = pref.getLastActivityName();
        }
        return lastActivityName;
    }

    public static void updateActivityDuration(String activityName, long eventUtc) {
        Cursor cursor = null;
        try {
            cursor = CursorHelper.getLatestRow("activity");
            String prevActivityName = CursorHelper.getStringColumn(cursor, "name");
            // A mismatch means another activity was recorded after this one, so the method returns
            // and leaves every row unchanged.
            if (!activityName.equals(prevActivityName)) {
                String logMsg = LogUtils.buildCallerTag("updateActivityDataInfos") + "last activity is " + prevActivityName + " current activity name is " + activityName;
                LogUtils.logDebug("ActivityUtil", logMsg);
                return;
            }
            long lastActivityId = CursorHelper.getLongColumn(cursor, "_id");
            long lastStartTimeMs = CursorHelper.getLongColumn(cursor, "start_time");
            // Elapsed time is truncated to whole seconds: a start at 10000 ms and an event at
            // 13999 ms give 3999 ms, which is stored as a duration of 3.
            int duration = CommonUtils.toSeconds(eventUtc - lastStartTimeMs);
            ContentValues values = new ContentValues();
            values.put("duration", duration);
            CursorHelper.updateRow("activity", lastActivityId, values);
        } catch (EmptyTableException e) {
            LogUtils.logDebug("ActivityUtil", LogUtils.buildCallerTag("updateLastAcitivityDutation") + "no activity record");
        } finally {
            // Runs on every path, including the early return on a name mismatch and the
            // empty-table case.
            CursorHelper.closeCursor(cursor);
        }
    }

    /**
     * Unlike updateActivityDuration, this lets EmptyTableException reach the caller when the
     * activity table is empty; the cursor is closed after the record is built from it.
     */
    public static ActivityRecord getLastActivity() throws EmptyTableException {
        Cursor cursor = null;
        try {
            cursor = CursorHelper.getLatestRow("activity");
            return ActivityRecord.fromCursor(cursor);
        } finally {
            CursorHelper.closeCursor(cursor);
        }
    }
}
