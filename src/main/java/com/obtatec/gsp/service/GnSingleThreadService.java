/*
 * Supplies one shared single-thread executor, so commands added here run one at a time in the
 * order they were submitted.
 */
package com.obtatec.gsp.service;

import java.util.concurrent.Executors;

/**
 * 类描述：单线程任务池
 */
public class GnSingleThreadService extends GnBaseService{

    private GnSingleThreadService() {
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    private static GnSingleThreadService sInstance = null;

    public synchronized static GnSingleThreadService getInStance() {
        if (sInstance == null) {
            sInstance = new GnSingleThreadService();
        }
        return sInstance;
    }

    @Override
    public void shutdown() {
        // Interrupts the current command and drops queued ones. Clearing sInstance lets the next
        // getInStance create a new executor.
        mExecutorService.shutdownNow();
        sInstance = null;
        removeAll();
        System.out.println("=============111mTaskSet="+mTaskSet);
    }
}
