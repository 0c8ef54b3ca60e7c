/*
 * Records an activity resume by making sure a current session exists, patching the previous
 * activity row, and then inserting a new activity row and saving the activity name. doWork judges
 * whether the session has expired from the latest session's last quit time against this resume's
 * timestamp. If there is no session row, or the existing one has expired, it closes the old
 * session where there is one and saves a new session. SessionEndJob later reads the saved name to
 * close this activity's duration, and cleanup drops the object references after BaseJob finishes
 * the run.
 */
package com.zaltavia.statistics.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.storage.ActivityRecord;
import com.zaltavia.statistics.storage.SessionRecord;
import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.error.EmptyTableException;
import com.zaltavia.statistics.helper.ActivityUtils;
import com.zaltavia.statistics.helper.CursorHelper;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.helper.SessionManager;

public class ActivityResumeJob extends BaseJob{

	private String activityName;
	private long timestamp;
    /**
     * expired and created stay false unless doWork proves otherwise, and created is true only when
     * this run saved a new session.
     */
    private boolean expired = false;
    private boolean hasSession = true;
    private SessionRecord session;
    private Context context;
    private boolean created = false;

    public ActivityResumeJob(Context c, String activityName, long timestamp) {
        super();
        this.activityName = activityName;
        this.timestamp = timestamp;
        this.context = c;
    }

    private void logActivity(ActivityRecord r) {
    	ContentValues cv = r.toContentValues();
        DatabaseManager.getInstance().insert("activity", null, cv);
    }

    @Override
    protected void doWork() {
        hasSession = loadSession();
        if(hasSession) {
            // Expiry is judged from the old session's last quit time against this resume's
            // timestamp, not from the session's start.
            expired = SessionManager.isNewSession(session.getLastQuitTime(), timestamp);
            if(expired) {
                // Closes the old session's duration before createSession saves the new row.
                clearSession();
            }
        }
        if(!hasSession || expired) {
            created = true;
            createSession();
        }
        // Runs before logActivity, so the latest activity row patched here is the previous
        // activity, not the one this job inserts.
        if(isNoDuration()) {
            updateActivityDuration();
        }
        logActivity(fetchActivityInfo());
        PreferenceOperator.getInstance().setLastActivityName(activityName);
    }

    private boolean isNoDuration() {
        boolean result = false;
        try {
            ActivityRecord activity = ActivityUtils.getLastActivity();
            // An empty activity table yields false, so nothing is patched on the first resume.
            if(activity.getDuration() == 0) {
                result = true;
            }
            return result;
        } catch (EmptyTableException e) {
            return result;
        }
    }

    private void updateActivityDuration() {
        Cursor cursor = null;
        try {
            cursor = CursorHelper.getLatestRow("activity");
            long id = CursorHelper.getLongColumn(cursor, "_id");
            ContentValues cv = new ContentValues();
            cv.put("duration", 1);
            CursorHelper.updateRow("activity", id, cv);
        } catch (EmptyTableException e) {
            LogUtils.logDebug("HandleActivityResumeJob", LogUtils.buildCallerTag("updateErrorAcitivityDutation") + "no activity");
        } finally {
            CursorHelper.closeCursor(cursor);
        }
    }

    private boolean loadSession() {
        boolean result = false;
        try {
            session = SessionManager.getLatestSession();
            result = true;
        } catch (EmptyTableException e) {
            // means there are no session
            result = false;
        }
        return result;
    }

    private void createSession() {
        session = SessionManager.createSession(context, timestamp, SessionManager.getSessionState());
        SessionManager.saveSession(session);
    }

    private void clearSession() {
        SessionManager.updateSessionDuration();
    }

    private ActivityRecord fetchActivityInfo() {
        return ActivityUtils.createActivityEvent(context, activityName, timestamp, created);
    }

    @Override
    protected void cleanup() {
        activityName = null;
        session = null;
        context = null;
    }

}
