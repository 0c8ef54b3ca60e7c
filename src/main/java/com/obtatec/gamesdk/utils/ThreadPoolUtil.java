package com.obtatec.gamesdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the SDK's background work (network requests, downloads of images).
 */
public class ThreadPoolUtil {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
