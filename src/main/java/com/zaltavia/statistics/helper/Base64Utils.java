/*
 * Encodes bytes as Base64 text using the standard alphabet and = padding. The main loop handles
 * each full three-byte group, and a trailing one or two bytes are encoded afterwards.
 */
package com.zaltavia.statistics.helper;

public class Base64Utils {
    private static final char[] alphabet = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        + "abcdefghijklmnopqrstuvwxyz" + "0123456789+/").toCharArray();

    public static String encode(byte[] feed) {
        int len = feed.length;
        int i;
        // The capacity is only a hint; the output is about four thirds of the input length, plus
        // any spaces.
        StringBuffer ret = new StringBuffer(feed.length * 3 / 2);
        int d;
        int e;
        int col = 0;
        for (i = 0; i <= len - 3; i += 3) {
            int c = ((feed[i] & 0xFF) << 16) | ((feed[i + 1] & 0xFF) << 8)
                | (feed[i + 2] & 0xFF);
            ret.append(alphabet[c >> 18 & 0x3F]);
            ret.append(alphabet[c >> 12 & 0x3F]);
            ret.append(alphabet[c >> 6 & 0x3F]);
            ret.append(alphabet[c & 0x3F]);

            // a space after every 15 groups of four characters
            if (col++ >= 14) {
                col = 0;
                ret.append(" ");
            }
        }

        // After the loop i is the first unconsumed index, so two leftover bytes give three
        // characters and one '='. A single leftover byte such as 0x4D gives indexes 19 and 16,
        // "TQ", followed by "==".
        if (i == 0 + len - 2) {
            d = ((feed[i] & 0xFF) << 16) | ((feed[i + 1] & 0xFF) << 8);
            ret.append(alphabet[d >> 18 & 0x3F]);
            ret.append(alphabet[d >> 12 & 0x3F]);
            ret.append(alphabet[d >> 6 & 0x3F]);
            ret.append("=");
        } else if (i == 0 + len - 1) {
            e = (feed[i] & 0xFF) << 16;
            ret.append(alphabet[e >> 18 & 0x3F]);
            ret.append(alphabet[e >> 12 & 0x3F]);
            ret.append("==");
        }
        return ret.toString();
    }

    /**
     * The string is turned into bytes with the platform default charset.
     */
    public static String encode(String bytes) {
        return encode(bytes.getBytes());
    }
}
