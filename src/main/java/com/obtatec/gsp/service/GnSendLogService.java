/*
 * Supplies one shared cached thread pool for sending logs. It keeps the base shutdown, which does
 * nothing, so this pool is never stopped through shutdown.
 */
package com.obtatec.gsp.service;

import java.util.concurrent.Executors;

/**
 * 类描述： 发送日志的线程池
 */
public class GnSendLogService extends GnBaseService{
    private GnSendLogService() {
        mExecutorService = Executors.newCachedThreadPool();
    }

    private static GnSendLogService sInstance = null;

    public synchronized static GnSendLogService getInStance() {
        if (sInstance == null) {
            sInstance = new GnSendLogService();
        }
        return sInstance;
    }
}
