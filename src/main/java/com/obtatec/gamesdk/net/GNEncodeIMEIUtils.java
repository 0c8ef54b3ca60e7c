/*
 * Single static helper that passes a non-empty IMEI to the statistics library's DigestUtils.digest
 * and returns that result.
 */
package com.obtatec.gamesdk.net;

import android.text.TextUtils;

import com.zaltavia.statistics.helper.DigestUtils;

/**
 * Encodes the device IMEI for the game center's URLs: its MD5 in hex, so the raw id does not
 * leave the device and the text holds no URL or "_" separator. An unknown IMEI gives "".
 */
public class GNEncodeIMEIUtils {

    public static String get(String imei) {
        // TextUtils.isEmpty covers both null and a zero-length string, so neither one reaches the
        // digest call.
        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        return DigestUtils.digest(imei);
    }
}
