package com.zaltavia.statistics.task;

import com.zaltavia.statistics.callback.ResultListener;

/**
 * On success, marks its SessionTask inactive so that task no longer schedules anything, and
 * removes the listener from the manager.
 */
class SessionSuccessCallback extends ResultListener {
    final SessionTask mWork;

    SessionSuccessCallback(SessionTask mWork) {
        this.mWork = mWork;
    }

    @Override
    public void onSuccess() {
        mWork.isActive = false;
        mWork.unregisterCallback();
    }

    @Override
    public void onFailure() {

    }
}
