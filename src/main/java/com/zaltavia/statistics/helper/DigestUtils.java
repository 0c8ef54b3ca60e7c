/*
 * Hashes text or bytes with MD5 and writes each digest byte as two hex digits; the String overload
 * first encodes with the platform default charset.
 */
package com.zaltavia.statistics.helper;

import java.security.MessageDigest;

/**
 * MD5 digest as lower-case hex, e.g. the tag of the public info and the short hash of an error.
 */
public class DigestUtils {

    public static String digest(String text) {
        return digest(text.getBytes());
    }

    public static String digest(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02x keeps the leading zero, so byte 0x0a becomes "0a", and the 16 bytes always
                // give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
