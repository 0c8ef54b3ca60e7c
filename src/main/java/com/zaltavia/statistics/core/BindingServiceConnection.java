/*
 * Receives the binding callbacks for an AidlImprovementChecker and publishes or withdraws the
 * remote interface in its static service field. It holds the owner's lock while doing so, so a
 * query never reads the field while it is being changed.
 */
package com.zaltavia.statistics.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obtatec.gncustomerservice.aidl.server.IStatisticsInterface;
import com.zaltavia.statistics.helper.LogUtils;

class BindingServiceConnection implements ServiceConnection {
    final AidlImprovementChecker owner;

    BindingServiceConnection(AidlImprovementChecker owner_) {
        owner = owner_;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (owner.lock) {
            // After a drop, the next query finds null and requests a new binding.
            AidlImprovementChecker.service = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (owner.lock) {
            LogUtils.logDebug(AidlImprovementChecker.TAG,
                    LogUtils.buildCallerTag("onServiceConnected")
                            + "customer service bind success!");
            AidlImprovementChecker.service = IStatisticsInterface.Stub.asInterface(service);
        }
    }
}
