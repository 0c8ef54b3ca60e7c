package com.obtatec.gamesdk.utils;

import android.os.Environment;

import java.io.File;

/**
 * The SDK's folder on external storage, where upgrade packages are downloaded.
 */
public class StorageUtils {

    private static final String HOME_DIR_NAME = "gamesdk";

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates the folder if it is missing, so a download can write into it at once.
     */
    public static String getHomeDirAbsolute() {
        File dir = new File(Environment.getExternalStorageDirectory(), HOME_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
