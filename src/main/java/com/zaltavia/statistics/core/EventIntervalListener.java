/*
 * Restarts the upload countdown whenever an app_event interval begins. Any pending timeout is
 * cancelled first. A new one is scheduled only if the interval reached the configured standard and
 * the manager allows uploading.
 */
package com.zaltavia.statistics.core;

import com.zaltavia.statistics.callback.IntervalListener;
import com.zaltavia.statistics.config.ConfigManager;

class EventIntervalListener extends IntervalListener {
    final ZaltaViaManager owner;

    EventIntervalListener(ZaltaViaManager owner_) {
        owner = owner_;
    }

    @Override
    public void onIntervalStart(long intervalTime) {
        // Cancelling first means a short interval also drops a countdown started earlier. Example:
        // with a standard of 10000 and the network up, an interval of 15000 schedules a 60 s
        // timeout, and a later interval of 5000 only cancels it.
        owner.cancelTimeout();

        boolean isUpload = isIntervalExceeded(intervalTime) && owner.canUpload();
        if (isUpload) {
            owner.scheduleTimeout();
        }

    }

    @Override
    public void onIntervalEnd(long intervalTime) {

    }

    private boolean isIntervalExceeded(long intervalTime) {
        long standardIntervalTime = ConfigManager.getInstance().loadConfig().getStandardIntervalTime();
        // Equal counts as exceeded, and the standard is re-read from the config on every call.
        if (intervalTime >= standardIntervalTime) {
            return true;
        }
        return false;
    }
}
