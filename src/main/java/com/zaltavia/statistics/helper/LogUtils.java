/*
 * Wraps Android logging for the SDK behind three static switches. setEnabled silences every
 * method. Info always reaches logcat, but debug and error output appear only when one folder
 * exists on external storage. A second folder turns on appending each logged line to a text file
 * there. Both folders are checked once, in the static block, so creating or deleting them takes
 * effect only in a new process.
 */
package com.zaltavia.statistics.helper;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LogUtils {
    /**
     * This is the master switch that every log method reads through isDisabled; logToFileIfEnabled
     * does not read it.
     */
    private static boolean enabled = true;
    private static boolean debugEnabled = false;
    // 是否保存日志
    private static boolean fileLogEnabled = false;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.US);

    static {
        // Each folder check first requires mounted storage, so with storage unmounted both
        // switches stay false.
        if (hasStatsLogDir()) {
            fileLogEnabled = true;
        }
        if (hasZaltaViaLogDir()) {
            debugEnabled = true;
        }
    }

    public static void setEnabled(boolean status) {
        enabled = status;
    }

    private static boolean hasStatsLogDir() {
        if (StoragePaths.isStorageUnavailable()) {
            return false;
        }
        final String prefix = StoragePaths.getStoragePath() + "Statistics_SDK_1234567890savelog";
        final File logDir = new File(prefix);
        if (logDir.exists()) {
            return true;
        }
        return false;
    }

    private static boolean hasZaltaViaLogDir() {
        if (StoragePaths.isStorageUnavailable()) {
            return false;
        }
        final String prefix = StoragePaths.getStoragePath() + "ZaltaViaLog";
        final File logDir = new File(prefix);
        if (logDir.exists()) {
            return true;
        }
        return false;
    }

    public static void logInfo(String tag, String msg) {
        if (isDisabled()) {
            return;
        }

        // Every tag gets the "ZaltaVia_SDK." prefix, so all SDK output can be filtered by one
        // prefix; for example, tag "Upload" is logged as "ZaltaVia_SDK.Upload".
        Log.i("ZaltaVia_SDK." + tag, msg);
        logIfEnabled(msg, "", tag);
    }

    public static boolean isDisabled() {
        return !enabled;
    }

    public static void logDebug(String tag, String msg) {
        if (isDisabled()) {
            return;
        }

        // Unlike logInfo, debug and error output also need the debug folder switch.
        if (debugEnabled) {
            Log.d("ZaltaVia_SDK." + tag, msg);
            logIfEnabled(msg, "", tag);
        }
    }

    public static void logError(String tag, String msg) {
        if (isDisabled()) {
            return;
        }

        if (debugEnabled) {
            Log.e("ZaltaVia_SDK." + tag, msg);
            logIfEnabled(msg, "", tag);
        }
    }

    public static void logErrorWithThrowable(String tag, String msg,
                                             Throwable tr) {
        if (isDisabled()) {
            return;
        }

        if (debugEnabled) {
            Log.e("ZaltaVia_SDK." + tag, msg, tr);
            // Only the message is written to the file; the throwable goes to logcat alone.
            logIfEnabled(msg, "", tag);
        }
    }

    /**
     * This checks only that storage is mounted. logIfEnabled checks fileLogEnabled before calling
     * here, so a direct caller writes to the file whenever storage is mounted.
     */
    public static void logToFileIfEnabled(String message) {
        if (StoragePaths.isStorageUnavailable()) {
            return;
        }
        writeToFile(message);
    }

    private static void writeToFile(String message) {
        RandomAccessFile raf = null;
        try {
            final String dir = StoragePaths.getStoragePath() + ""
                + File.separator + "Statistics_SDK_1234567890savelog";
            File logFile = new File(dir, "Statistics_SDK.txt");
            // Mode "rw" creates the file if it is missing, but not its folder; when the folder is
            // missing, the open throws and the exception is caught below.
            raf = new RandomAccessFile(logFile, "rw");
            long fileLength = logFile.length();
            // Seeking to the current length makes every write an append to the end of the file.
            raf.seek(fileLength);
            raf.write(message.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on every path, so the file handle is released even when the write fails.
            CommonUtils.closeQuietly(raf);
        }
    }

    /**
     * Builds a prefix from the current thread name and the method name; for example, thread "main"
     * and "upload" give "main-> upload() ".
     */
    public static String buildCallerTag(String callByMethod) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(Thread.currentThread().getName());
            sb.append("-> ");
            sb.append(callByMethod);
            sb.append("()");
            sb.append(" ");
        } catch (Exception e) {
            LogUtils.logError("LogUtils", e.getMessage());
        }
        return sb.toString();
    }

    private static String formatLogLine(String stackInfo, String message,
                                        String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        // SimpleDateFormat is not thread-safe, so the shared instance is locked while it formats.
        synchronized (dateFormat) {
            sb.append(dateFormat.format(Calendar.getInstance().getTime()));
        }

        sb.append("][");
        sb.append(message);
        sb.append("][");
        sb.append(tag);
        sb.append("]");
        // A line reads "[time][message][tag]" followed by stackInfo and a newline; every caller in
        // this class passes "" as stackInfo.
        sb.append(stackInfo);
        sb.append("\n");
        return sb.toString();
    }

    private static void logIfEnabled(String message, String stackInfo,
                                     String tag) {
        if (!fileLogEnabled) {
            return;
        }

        // Formatting and writing errors are printed and swallowed, so a log call never throws into
        // its caller.
        try {
            final String logLine = formatLogLine(stackInfo, message, tag);
            logToFileIfEnabled(logLine);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
