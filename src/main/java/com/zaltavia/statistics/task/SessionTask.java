/*
 * Handles an activity pause. doWork records the activity's duration and moves the session quit
 * time to the task time, and while the task is still active it also asks the manager to schedule a
 * task at that time. A SessionSuccessCallback registered in create switches isActive off on the
 * manager's success notification. The constructor is private, so every instance is registered
 * before it runs.
 */
package com.zaltavia.statistics.task;

import com.zaltavia.statistics.core.ZaltaViaManager;
import com.zaltavia.statistics.callback.ResultListener;
import com.zaltavia.statistics.helper.ActivityUtils;
import com.zaltavia.statistics.helper.SessionManager;

public class SessionTask extends BaseJob {
    /** A flag for showing a invoke is valid. */
    boolean isActive = true;
    /** Callback */
    private ResultListener jobCallback;
    /** Name of the paused activity */
    private String activityName;
    /** Activity started time */
    private long startTime;

    /** Factory method */
    public static SessionTask create(String activityName, long taskTime) {
        SessionTask task = new SessionTask(activityName, taskTime);
        task.registerCallback();

        return task;
    }

    private SessionTask(String activityName, long taskTime) {
        super();
        jobCallback = new SessionSuccessCallback(this);
        this.activityName = activityName;
        startTime = taskTime;
    }

    private void finishJob() {
        ActivityUtils.updateActivityDuration(activityName, this.startTime);

        SessionManager.updateSessionQuitTime(this.startTime);

    }

    private void registerCallback() {
        ZaltaViaManager.addListener(jobCallback);
    }

    final void unregisterCallback() {
        ZaltaViaManager.removeListener(jobCallback);
    }

    @Override
    protected void doWork() {
        // isActive is checked once, and finishJob runs whether or not scheduling happened.
        if (isActive) {
            ZaltaViaManager.getInstance().scheduleTask(this.startTime);
        }

        finishJob();
    }

    @Override
    protected void cleanup() {
        activityName = null;
        unregisterCallback();
    }

}
