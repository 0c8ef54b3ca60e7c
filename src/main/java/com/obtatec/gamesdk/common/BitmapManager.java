/*
 * Downloads one image over HTTP and decodes it, returning null on any failure, so callers need
 * only a null check.
 */
package com.obtatec.gamesdk.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtatec.gamesdk.utils.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches images the server names by URL (banners). Call it off the main thread.
 */
public class BitmapManager {

    private static final String TAG = "BitmapManager";
    /**
     * 20 seconds each for connecting and for reading, so a stalled connection fails and does not
     * block the caller's thread for ever.
     */
    private static final int TIMEOUT = 20 * 1000;

    /**
     * Returns null when the URL can't be read or holds no image.
     */
    public static Bitmap getFromNet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            InputStream is = connection.getInputStream();
            try {
                // decodeStream returns null for data it can't decode, without throwing.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
            return null;
        } finally {
            // The connection is released whether decoding succeeded or not.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
