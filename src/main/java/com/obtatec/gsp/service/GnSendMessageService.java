/*
 * Supplies one shared cached thread pool for outgoing messages, created by getInStance when first
 * needed.
 */
package com.obtatec.gsp.service;

import java.util.concurrent.Executors;

/**
 * 类描述： 发消息池
 */
public class GnSendMessageService extends GnBaseService {


    private GnSendMessageService() {
        mExecutorService = Executors.newCachedThreadPool();
    }

    private static GnSendMessageService sInstance = null;

    public synchronized static GnSendMessageService getInStance() {
        if (sInstance == null) {
            sInstance = new GnSendMessageService();
        }
        return sInstance;
    }

    @Override
    public void shutdown() {
        // Interrupts running tasks and drops the singleton so the next getInStance starts a new
        // pool.
        mExecutorService.shutdownNow();
        sInstance = null;
        removeAll();
    }
}
