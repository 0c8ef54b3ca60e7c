/*
 * Stores a custom app event and ties it to a session, opening a new session on a new day. doWork
 * builds the record from the CustomEvent and the device info, then loads the latest session. If
 * there is none, or it started on a different day according to CommonUtils.isSameDay, the old
 * session is closed and a new one is saved at the event's timestamp. The new session's id is then
 * copied onto the event. The event goes into app_event only after all this, so the session id is
 * set before the row is written.
 */
package com.zaltavia.statistics.task;

import android.content.Context;

import com.zaltavia.statistics.storage.AppEventRecord;
import com.zaltavia.statistics.storage.CustomEvent;
import com.zaltavia.statistics.storage.SessionRecord;
import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.error.EmptyTableException;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.helper.SessionManager;

public class AppEventJob extends BaseJob{

    private CustomEvent source;
    private AppEventRecord eventInfo;
    private Context context;
    private boolean hasSession = true;
    private boolean sessionExpired = false;
    private SessionRecord sessionInfo;

    public AppEventJob(Context c, CustomEvent source) {
        this.context = c;
        this.source = source;
    }

    @Override
    protected void doWork() {
        loadEventInfo();

        hasSession = loadSession();
        if(hasSession) {
            // Unlike ActivityResumeJob, expiry here depends on the session's start timestamp
            // falling on another day, not on its last quit time.
            sessionExpired = isSessionExpired();
            if(sessionExpired) {
                startNewSession();
            }
        }
        // On this path the event's session id comes from the row just saved, and otherwise it
        // keeps whatever the built record held.
        if(!hasSession || sessionExpired) {
            insertSession();
            updateEventSessionId();
        }
        reportAppEvent();
    }

    private boolean loadSession() {
        boolean result = false;
        try {
            sessionInfo = SessionManager.getLatestSession();
            result = true;
        } catch (EmptyTableException e) {
        }
        return result;
    }

    private void loadEventInfo() {
        eventInfo = source.build();
        CommonUtils.fillDeviceInfo(eventInfo, context);
    }

    private void insertSession() {
        SessionManager.saveSession(SessionManager.createSession(context, eventInfo.getTimestamp(), SessionManager.getSessionState()));
    }

    private void updateEventSessionId() {
        String sessionId = "";
        try {
            // Reads the id back from the latest session row after saveSession, and with no row the
            // event gets an empty id.
            sessionId = SessionManager.getLatestSession().getSessionId();
        } catch (EmptyTableException e) {
            LogUtils.logDebug("HandleAppEventJob", LogUtils.buildCallerTag("updateEventSessionId") + "no session");
        }
        eventInfo.setSessionId(sessionId);
    }

    private void reportAppEvent() {
        DatabaseManager.getInstance().insert("app_event", null, eventInfo.toContentValues());
    }

    private boolean isSessionExpired() {
        boolean result = false;
        long sessionStartTime = sessionInfo.getTimestamp();
        result = !CommonUtils.isSameDay(sessionStartTime);

        if(result)
        LogUtils.logDebug("HandleAppEventJob", LogUtils.buildCallerTag("isSessionExpired") + "session Expired session start time = " + sessionStartTime);
        return result;
    }

    private void startNewSession() {
        SessionManager.updateSessionQuitTime(eventInfo.getTimestamp());
        SessionManager.updateSessionDuration();
    }

    @Override
    protected void cleanup() {
        source = null;
        eventInfo = null;
        context = null;
        sessionInfo = null;
    }

}
