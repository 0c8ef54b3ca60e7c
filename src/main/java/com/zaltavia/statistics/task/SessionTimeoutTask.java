/*
 * Waits until at least one second has passed since the task time, then uploads pending data if the
 * manager allows it. The cancelled flag is checked before and after the wait, so a cancellation
 * during the sleep still stops the upload. A SessionCallback listener is registered in create and
 * removed in cleanup.
 */
package com.zaltavia.statistics.task;

import java.util.concurrent.atomic.AtomicBoolean;

import com.zaltavia.statistics.core.ZaltaViaManager;
import com.zaltavia.statistics.callback.ResultListener;

public class SessionTimeoutTask extends BaseJob {
    /** 任务创建的时间，用于计算最小的间隔1s */
    private long createdAt;
    /** 任务是否被取消 */
    AtomicBoolean cancelled;

    // callback for session failed
    private ResultListener jobCallback;

    private SessionTimeoutTask(long taskTime) {
        super();
        cancelled = new AtomicBoolean(false);
        jobCallback = new SessionCallback(this);
        createdAt = taskTime;
    }

    /** 创建定时任务，到时后如果可以上传则进行发送 */
    public static SessionTimeoutTask create(long taskTime) {
        // register this task to manager.
        SessionTimeoutTask task = new SessionTimeoutTask(taskTime);
        task.registerCallback();

        return task;
    }

    private void registerCallback() {

        ZaltaViaManager.addListener(jobCallback);
    }

    final void unregisterCallback() {
        ZaltaViaManager.removeListener(jobCallback);
    }

    @Override
    protected void doWork() {
        if (cancelled.get()) {
            return;
        }

        try {
            // For example, created at 5000 and run at 5300 gives 700 ms of sleep; run at 6200
            // gives a negative interval and no sleep.
            long interval = 1000L - (System.currentTimeMillis() - this.createdAt);
            if (interval > 0) {
                Thread.sleep(interval);
            }

            if (cancelled.get()) {
                return;
            }

            ZaltaViaManager manager = ZaltaViaManager.getInstance();
            if (manager.canUpload()) {
                manager.uploadPendingData();
            }
        } catch (InterruptedException e) {

        }

    }

    @Override
    protected void cleanup() {
        unregisterCallback();
    }
}
