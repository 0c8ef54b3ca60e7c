/*
 * Closes the page that PageStartTask cached in preferences. The cached event is reported only when
 * it belongs to the latest session, the last recorded activity and the same page name; its
 * duration is endTime minus its start time. Every run that passes the early checks clears the
 * cached page, and the session quit time moves to endTime when no activity name is stored.
 * agentStore is fetched at the start of doWork because the helper checks rely on it.
 */
package com.zaltavia.statistics.task;

import android.content.Context;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.storage.PageViewEvent;
import com.zaltavia.statistics.error.EmptyTableException;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.helper.PageEventUtils;
import com.zaltavia.statistics.helper.SessionManager;

/**
 * A task for ending a page
 */
public class PageEndTask extends BaseJob {
    private static final String logTag = null;

    /**
     * Current page name
     */
    private String pageName = "";

    /**
     * End time of page
     */
    private long endTime = System.currentTimeMillis();

    /**
     * Context
     */
    private Context context;

    private PreferenceOperator agentStore;

    /**
     * Constructor
     */
    public PageEndTask(Context context, String pageName, long endTime) {
        super();

        this.pageName = pageName;
        this.endTime = endTime;
        this.context = context;

    }

    /**
     * End Page
     */
    @Override
    protected void doWork() {
        agentStore = PreferenceOperator.getInstance();
        // An empty name or a missing session returns before the cache is touched, so a stale
        // current page stays cached.
        if (CommonUtils.isEmpty(pageName)) {
            LogUtils.logError(logTag,
                    LogUtils.buildCallerTag("page end") + "PageName is null");
            return;
        }

        if (SessionManager.hasNoSessionRecord()) {
            LogUtils.logError(logTag,
                    LogUtils.buildCallerTag("page end") + "no session");
            return;
        }

        if (hasNoLastActivity()) {
            SessionManager.updateSessionQuitTime(endTime);
        }

        // update the current page END status
        PageViewEvent currentPage = PageEventUtils.getCurrentPageEvent();

        // Both branches clear the cache, so a mismatched page is dropped unreported instead of
        // waiting to be ended later.
        if (canEndPage(currentPage)) {
            // For example, a page started at 10000 and ended at 13500 is reported with a duration
            // of 3500.
            currentPage.setDuration(endTime - currentPage.getStartTime());
            PageEventUtils.reportPageEvent(context, currentPage);
            agentStore.clearCurrentPageInfo();
        } else {
            agentStore.clearCurrentPageInfo();
        }
    }

    private boolean canEndPage(PageViewEvent currentPage) {
        if (currentPage == null) {
            LogUtils.logDebug(logTag,
                    LogUtils.buildCallerTag("HandlePageEnd")
                            + "no current page");
            return false;
        }

        // The null check comes first, so the later comparisons can read the event's fields.
        if (isDifferentSession(currentPage)) {
            LogUtils.logDebug(logTag,
                    LogUtils.buildCallerTag("HandlePageEnd")
                            + "not in same session");
            return false;
        }

        if (isDifferentActivity(currentPage)) {
            LogUtils.logDebug(logTag,
                    LogUtils.buildCallerTag("HandlePageEnd")
                            + "not in same activity");
            return false;
        }

        if (isDifferentPageName(currentPage)) {
            LogUtils.logDebug(logTag,
                    LogUtils.buildCallerTag("HandlePageEnd")
                            + "not same page name");
            return false;
        }

        return true;
    }

    private boolean isDifferentPageName(PageViewEvent currentPage) {
        if (pageName.equals(currentPage.getPageName())) {
            return false;
        }
        return true;
    }

    private boolean isDifferentActivity(PageViewEvent currentPage) {
        // An empty stored activity name never equals a non-empty activity, so such a page is not
        // reported.
        if (agentStore.getLastActivityName().equals(currentPage.getActivity())) {
            return false;
        }
        return true;
    }

    /**
     * A missing session table counts as a different session, so the page is not reported.
     */
    private boolean isDifferentSession(PageViewEvent currentPage) {
        try {
            String sessionId = SessionManager.getLatestSession()
                    .getSessionId();

            if (sessionId.equals(currentPage.getSessionId())) {
                return false;
            }
        } catch (EmptyTableException e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    private boolean hasNoLastActivity() {
        if (CommonUtils.isEmpty(agentStore.getLastActivityName())) {
            // there is no activity state
            return true;
        }

        return false;
    }

    @Override
    protected void cleanup() {

    }
}
