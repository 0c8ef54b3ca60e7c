/*
 * Runnable that applies the session interval in milliseconds to the manager on the agent's handler
 * thread.
 */
package com.zaltavia.statistics;

import com.zaltavia.statistics.core.ZaltaViaManager;

final class SessionIntervalTask implements Runnable {
    final long sessionMillis;

    SessionIntervalTask(long sessionMillis) {
        this.sessionMillis = sessionMillis;
    }

    @Override
    public void run() {
        ZaltaViaManager.getInstance().setSessionIntervalTime(sessionMillis);
    }
}
