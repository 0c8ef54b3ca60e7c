/*
 * Packs an int into a big-endian byte array of chosen length, reads such an array back into an
 * int, and writes a long as little-endian bytes. The three methods share no state.
 */
package com.zaltavia.statistics.helper;

public class ByteUtils {

    /**
     * Example: intToBytes(0x01020304, 2) shifts by 8 and then by 0, giving {0x03, 0x04}. A count
     * below 4 drops the high bytes.
     */
    public static byte[] intToBytes(int value, int count) {
        byte[] b = new byte[count];
        int offset = count - 1;
        for (int i = 0; i < offset + 1; i++) {
            b[i] = (byte) ((value >> (offset - i) * 8) & 0xFF);
        }
        return b;
    }

    /**
     * Treats the first byte as most significant, so {0x03, 0x04} becomes 0x0304, which is 772.
     */
    public static int bytesToInt(byte[] bytes) {
        int addr = 0;
        int offset = bytes.length - 1;
        for (int i = 0; i < bytes.length; i++) {
            addr += (bytes[i] & 0xFF) << ((offset - i) * 8);
        }
        return addr;
    }

    // Little-endian: the lowest byte goes first
    public static byte[] longToBytes(long value, int count) {
        long temp = value;
        byte[] b = new byte[count];
        for (int i = 0; i < b.length; i++) {
            b[i] = Long.valueOf(temp & 0xff).byteValue();
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }
}
