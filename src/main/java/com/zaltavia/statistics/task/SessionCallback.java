/*
 * Result listener for a SessionTimeoutTask: on success it sets the owner's cancelled flag and
 * unregisters the callback, and it ignores failure.
 */
package com.zaltavia.statistics.task;

import com.zaltavia.statistics.callback.ResultListener;

class SessionCallback extends ResultListener {

    final SessionTimeoutTask owner;

    SessionCallback(SessionTimeoutTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.cancelled.set(true);
        owner.unregisterCallback();
    }

    @Override
    public void onFailure() {

    }
}
