/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and renders the ciphertext as uppercase
 * hexadecimal. encryptToHex passes the seed bytes unchanged through getRawKey as the key, encrypts
 * the UTF-8 bytes of the text, then hex-encodes the result one byte at a time with appendHex.
 * encryptWithDefaultKey wraps this with a fixed key and catches every failure.
 */
package com.zaltavia.statistics.helper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static String encryptToHex(String seed, String cleartext)
        throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
        InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        // The key bytes come from the platform default charset, and AES accepts them only when
        // there are 16, 24 or 32 of them.
        byte[] rawKey = getRawKey(seed.getBytes());
        byte[] result = aesEncrypt(rawKey, cleartext.getBytes("UTF-8"));
        return bytesToHex(result);
    }

    public static byte[] getRawKey(byte[] seed) {
        return seed;
    }

    public static byte[] aesEncrypt(byte[] keyBytes, byte[] clear)
        throws InvalidAlgorithmParameterException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        byte[] iv = "".getBytes();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec keyspec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivParameterSpec);
        return cipher.doFinal(clear);
    }

    /**
     * A null array yields an empty string; otherwise each byte becomes exactly two characters.
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        } else {
            int len = data.length;
            StringBuffer buff = new StringBuffer(2 * len);
            for (int i = 0; i < len; i++) {
                appendHex(buff, data[i]);
            }
            return buff.toString();
        }
    }

    public static void appendHex(StringBuffer sb, byte b) {
        String HEX = "0123456789ABCDEF";
        // The nibble is masked after the shift, so negative bytes still index correctly: byte -1
        // (0xFF) gives indexes 15 and 15 and appends FF.
        sb.append(HEX.charAt(b >> 4 & 0xf)).append(HEX.charAt(b & 0xf));
    }

    public static String encryptWithDefaultKey(String androidId) {

        // A null id is encrypted as empty text, and any failure prints its stack trace and returns
        // an empty string.
        androidId = (androidId == null) ? "" : androidId;
        String aesKey = "YOUR_AES_KEY_16B";
        String aes_androidId = "";
        try {
            aes_androidId = encryptToHex(aesKey, androidId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aes_androidId;
    }

}
