/*
 * Records the start of a page. It makes sure a session row exists, drops any page still cached as
 * current, and caches a new page event as JSON in preferences, where PageEndTask later matches and
 * closes it.
 */
package com.zaltavia.statistics.task;

import android.content.Context;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.storage.PageViewEvent;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.PageEventUtils;
import com.zaltavia.statistics.helper.SessionManager;

/**
 * A task for start a page
 * */
public class PageStartTask extends BaseJob {
    /** Current page name */
    private String pageName = "";

    /** Start time of page */
    private long startTime = System.currentTimeMillis();

    /** Context */
    private Context context;

    private PreferenceOperator agentStore;

    /** Constructor */
    public PageStartTask(Context context, String pageName, long statrtTime) {
        super();

        this.pageName = pageName;
        this.startTime = statrtTime;
        this.context = context;
    }

    /** start Page */
    @Override
    protected void doWork() {
        agentStore = PreferenceOperator.getInstance();
        // An empty page name does nothing, leaving any previous page cached.
        if (CommonUtils.isEmpty(pageName)) {
            return;
        }

        if (SessionManager.hasNoSessionRecord()) {
            // When no session is stored, one is created with this page's start time, so the new
            // page event always has a session to belong to.
            SessionManager.saveSession(SessionManager.createSession(context, this.startTime, SessionManager.getSessionState()));
        }

        // The previous page is discarded without being reported, since the cache holds only one
        // current page.
        if (PageEventUtils.getCurrentPageEvent() != null) {
            clearCurrentPage();
        }

        // create page view event
        PageViewEvent pageEvent = PageEventUtils.createPageEvent(pageName, this.startTime);

        // cache the current page event
        agentStore.setCurrentPageInfo(pageEvent.toJson());
    }

    private void clearCurrentPage() {

        agentStore.clearCurrentPageInfo();
    }

    @Override
    protected void cleanup() {

    }
}
