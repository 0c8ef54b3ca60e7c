/*
 * Supplies one shared cached thread pool for polling and message tasks. getInStance creates the
 * pool when it is first needed, and shutdown discards it.
 */
package com.obtatec.gsp.service;

import java.util.concurrent.Executors;

/**
 * 类描述：状态消息池
 */
public class GnGetMessageService extends GnBaseService{
    private GnGetMessageService() {
        mExecutorService = Executors.newCachedThreadPool();
    }

    private static GnGetMessageService sInstance = null;

    public synchronized static GnGetMessageService getInStance() {
        if (sInstance == null) {
            sInstance = new GnGetMessageService();
        }
        return sInstance;
    }
    
    @Override
    public void shutdown() {
        // Interrupts running tasks. Clearing sInstance makes the next getInStance build a fresh
        // pool.
        mExecutorService.shutdownNow();
        sInstance = null;
        removeAll();
        System.out.println("=============111mTaskSet="+mTaskSet);
    }
   
}
