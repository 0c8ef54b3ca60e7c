/*
 * Handles messages on the manager's upload thread. Message 599, queued by scheduleTimeout, makes
 * the manager post an UploadJob back onto this same handler, so the job runs after this message
 * returns. Other codes are ignored.
 */
package com.zaltavia.statistics.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;

@SuppressLint("HandlerLeak")
class UploadHandler extends Handler {
    final ZaltaViaManager owner;

    public UploadHandler(ZaltaViaManager owner_, Looper looper) {
        super(looper);
        owner = owner_;
    }

    @Override
    public void handleMessage(Message msg) {
        if (CommonUtils.isNull(msg)) {
            return;
        }
        try {
            switch (msg.what) {
                case 599:
                    LogUtils.logDebug("ZaltaViaManager","handle message UPLOAD_WHEN_EVENT_TIMEOUT ");
                    owner.uploadPendingData();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Catching here keeps the looper alive for later messages.
            e.printStackTrace();
        }
    }
}
