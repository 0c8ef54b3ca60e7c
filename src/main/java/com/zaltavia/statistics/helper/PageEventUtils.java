/*
 * Creates page-view events, reads the current one back from preferences, and stores reports in the
 * app_event table. createPageEvent stamps a new event with the last activity name and the latest
 * session id. reportPageEvent converts an event into an upload record and inserts it.
 */
package com.zaltavia.statistics.helper;

import android.content.Context;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.storage.AppEventRecord;
import com.zaltavia.statistics.storage.PageViewEvent;
import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.error.EmptyTableException;

public class PageEventUtils {
    private static final String tag = PageEventUtils.class.getSimpleName();
    public static void reportPageEvent(Context context, PageViewEvent event) {
        AppEventRecord appEventRecord = event.toUploadRecord(context);
        DatabaseManager dm = DatabaseManager.getInstance();
        dm.insert("app_event", null, appEventRecord.toContentValues());
    }

    public static PageViewEvent getCurrentPageEvent() {
        String json = PreferenceOperator.getInstance().getCurrentPageInfo();
        return PageViewEvent.fromJson(json);
    }

    public static PageViewEvent createPageEvent(String pageName, long pageStart) {
        PageViewEvent event = new PageViewEvent();
        event.setPageName(pageName);
        event.setActivity(PreferenceOperator.getInstance().getLastActivityName());

        // When there are no session rows, the session id is left unset and the error is only
        // logged.
        try {
            event.setSessionId(SessionManager.getLatestSession().getSessionId());
        } catch (EmptyTableException ste) {
            LogUtils.logError(tag, LogUtils.buildCallerTag("createPageEvent") + "session is null");
        }
        event.setStartTime(pageStart);
        return event;
    }
}
