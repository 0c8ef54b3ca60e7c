package com.zaltavia.statistics.task;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.helper.ActivityUtils;
import com.zaltavia.statistics.helper.SessionManager;

public class SessionEndJob extends BaseJob {

    private long sessionId;
    private String appId;

    /**
     * start is used as a time value and becomes the session quit time. The activity name is read
     * when the job is created, not when it runs.
     */
    public SessionEndJob(long start) {
        this.sessionId = start;
        PreferenceOperator reporter=PreferenceOperator.getInstance();
        this.appId=reporter.getLastActivityName();
    }

    @Override
    protected void doWork() {
        ActivityUtils.updateActivityDuration(appId, sessionId);
        SessionManager.updateSessionQuitTime(sessionId);
    }

    @Override
    protected void cleanup() {}

}
