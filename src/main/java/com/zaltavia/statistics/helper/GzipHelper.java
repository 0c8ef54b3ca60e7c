/*
 * Compresses and decompresses whole byte arrays in memory in the GZIP format, and each call uses
 * its own streams. Null or empty input returns null, and an IOException is printed and also yields
 * null, so the result alone does not tell a failure from empty input.
 */
package com.zaltavia.statistics.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipHelper {

    /**
     * GZip解压
     */
    public static byte[] decompress(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = null;
        ByteArrayInputStream bIn = null;
        GZIPInputStream gzip = null;

        byte[] retVal = null;
        try {
            out = new ByteArrayOutputStream();
            bIn = new ByteArrayInputStream(data);
            gzip = new GZIPInputStream(bIn);
            // Reads the inflated data in 10 KB chunks until the stream reports its end, so the
            // output size is not limited by the buffer.
            byte[] buf = new byte[1024 * 10];
            int num;
            while ((num = gzip.read(buf)) != -1) {
                out.write(buf, 0, num);
            }
            retVal = out.toByteArray();
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(out, gzip, gzip);
        }

        return retVal;
    }

    /**
     * GZip压缩
     */
    public static byte[] compress(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        byte[] retVal = null;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(bOut);
            gzip.write(data, 0, data.length);
            // finish writes the remaining deflated data and the GZIP trailer into bOut; it has to
            // run before toByteArray, or the result would be cut short.
            gzip.finish();
            retVal = bOut.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(gzip, bOut);
        }

        return retVal;
    }
}
