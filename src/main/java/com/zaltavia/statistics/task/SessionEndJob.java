/*
 * Closes the current visit at quitTime by updating the duration of the last resumed activity and
 * the session's quit time. The activity name is read from preferences when the job is built, not
 * when it runs.
 */
package com.zaltavia.statistics.task;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.helper.ActivityUtils;
import com.zaltavia.statistics.helper.SessionManager;

public class SessionEndJob extends BaseJob {

    private long quitTime;
    private String activityName;

    public SessionEndJob(long start) {
        this.quitTime = start;
        this.activityName=PreferenceOperator.getInstance().getLastActivityName();
    }

    @Override
    protected void doWork() {
        ActivityUtils.updateActivityDuration(activityName, quitTime);
        SessionManager.updateSessionQuitTime(quitTime);
    }

    @Override
    protected void cleanup() {}

}
