/*
 * Reports whether external storage is mounted and gives its root path ending in a separator;
 * LogUtils checks the first before using the second.
 */
package com.zaltavia.statistics.helper;

import android.os.Environment;

import java.io.File;

/**
 * The external storage root, where the log switch folders and the log file live.
 */
public class StoragePaths {

    public static boolean isStorageUnavailable() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Ends with a separator, so a folder name can be appended directly. */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}
