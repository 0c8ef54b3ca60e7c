package com.obtatec.gamesdk.utils;

import android.util.Log;

/**
 * The SDK's log. Errors and log() lines always go out; logd lines only once loadInitConfigs has
 * found the test environment.
 */
public class LogUtils {

    private static boolean sIsDebug = false;

    /**
     * Run once at init: debug lines are on in the test environment (see Util.isTestEnv).
     */
    public static void loadInitConfigs() {
        sIsDebug = Util.isTestEnv();
    }

    public static void logd(String tag, String msg) {
        if (sIsDebug) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void loge(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * The caller's place as "Class.method(line)", e.g. for loge(TAG, getFunctionName(), e).
     */
    public static String getFunctionName() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName() + "("
                + caller.getLineNumber() + ")";
    }
}
