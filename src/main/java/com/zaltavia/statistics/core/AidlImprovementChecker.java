/*
 * Reads the user-improvement state from a remote service over a bound AIDL interface. The
 * constructor requests a binding, and BindingServiceConnection later fills or clears the static
 * service field as that binding comes up or drops. queryImprovementState calls the remote method
 * only while the field is set. Every read and write of the field happens under lock. A query that
 * finds no service asks to bind again and answers false, and a failing remote call unbinds, so the
 * next query starts a fresh binding.
 */
package com.zaltavia.statistics.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.obtatec.gncustomerservice.aidl.server.IStatisticsInterface;
import com.zaltavia.statistics.helper.LogUtils;

public class AidlImprovementChecker extends ImprovementChecker {
    protected static final String TAG = AidlImprovementChecker.class.getSimpleName();
    /**
     * Guards service together with BindingServiceConnection, which synchronizes on this same
     * object.
     */
    Object lock = new Object();
    /**
     * Initialized before the constructor body runs, so the bindCustomerService call in the
     * constructor already has a connection to pass.
     */
    private ServiceConnection connection = new BindingServiceConnection(this);

    /**
     * Static, so one stub is shared by every instance of this class.
     */
    static IStatisticsInterface service = null;

    public AidlImprovementChecker(Context context) {
        super(context);
        bindCustomerService();
    }

    @Override
    protected boolean queryImprovementState() {
        try {
            synchronized (lock) {
                // Binding is asynchronous, so a query made before onServiceConnected has run lands
                // here. It requests another bind and reports false rather than waiting.
                if (isServiceUnbound()) {
                    bindCustomerService();
                    LogUtils.logError(TAG, "getImprovementStateFromCustomerService() sIStatisticsInterface is null");
                    return false;
                }

                return service.getUserImprovementState();
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, "getImprovementStateFromCustomerService ", e);
            // Clears service and drops the binding, so the following query takes the rebind path
            // above.
            unbindCustomerService();
        }
        return false;
    }

    private boolean isServiceUnbound(){
        if (service == null) {

            return true;
        }
        return false;
    }
    private void bindCustomerService() {
        synchronized (lock) {
            try {
                LogUtils.logDebug(TAG, "Thread " + Thread.currentThread().getId() + " bindIStatisticsService ");
                // bind the customer service's statistics interface
                Intent intent = new Intent(IStatisticsInterface.class.getName());
                // the customer service app's package; bindService rejects an implicit intent
                intent.setPackage("com.obtatec.gncustomerservice");
                // BIND_AUTO_CREATE starts the remote service if it is not running. The outcome
                // arrives later through connection's callbacks, not as a value here.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                LogUtils.logDebug(TAG, LogUtils.buildCallerTag("bindIStatisticsService") + e.toString());
            }
        }
    }

    private void unbindCustomerService() {
        synchronized (lock) {
            try {
                LogUtils.logDebug(TAG, "unbindIStatisticsService");
                service = null;
                context.unbindService(connection);
            } catch (Exception e) {
                LogUtils.logDebug(TAG, LogUtils.buildCallerTag("unbindIStatisticsService") + e.toString());
            }
        }
    }
}
