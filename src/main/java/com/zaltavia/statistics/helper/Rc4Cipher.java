/*
 * Applies the RC4 stream cipher with one fixed key. The static initializer runs the key scheduling
 * once into sBox, and crypt generates the keystream from a private copy of that state. Every call
 * starts from the same scheduled state, so the same input always gives the same output and
 * crypt(crypt(x)) returns x.
 */
package com.zaltavia.statistics.helper;

public class Rc4Cipher {
    private static final byte[] sBox = new byte[256];

    // RC4 key scheduling
    static {
        String szKey = "RC4_KEY_PLACEHOLDER";
        // The key bytes come from the platform default charset. An empty key throws during class
        // initialization, and every later use of the class then fails.
        byte[] key = szKey.getBytes();
        int i, j = 0;
        int nTemp = 0;
        int nCount = 0;

        for (i = 0; i < 256; i++) {
            sBox[i] = (byte) i;
        }

        if (null == key) {
            throw new NullPointerException();
        }
        if (key.length == 0) {
            throw new NullPointerException();
        }

        for (i = 0; i < 256; i++) {
            nTemp = ((key[nCount]) & 0xff);
            nTemp = (nTemp + ((sBox[i]) & 0xff)) & 0xff;
            nTemp = (nTemp + j) & 0xff;
            j = nTemp;
            byte temp = sBox[i];
            sBox[i] = sBox[nTemp];
            sBox[nTemp] = temp;
            nCount = (nCount + 1) % key.length;
        }
    }

    // XORs the content with the RC4 keystream; the same call encrypts and decrypts
    public static byte[] crypt(byte[] content) {
        int k = 0;
        int j = 0;
        // nIndex starts at 1 because RC4 increments i before using it for each output byte.
        int nIndex = 1;
        byte[] sBoxCopy = new byte[256];

        System.arraycopy(sBox, 0, sBoxCopy, 0, 256);

        if (null == content) {
            return null;
        }

        byte[] ciphertext = new byte[content.length];

        for (int l = 0; l < content.length; l++) {
            k = (nIndex++) & 0xff;

            j = (((sBoxCopy[k]) & 0xff) + j) & 0xff;
            byte temp = sBoxCopy[k];
            sBoxCopy[k] = sBoxCopy[j];
            sBoxCopy[j] = temp;
            int t = (((sBoxCopy[k]) & 0xff) + ((sBoxCopy[j]) & 0xff)) & 0xff;
            byte enk = sBoxCopy[t];
            ciphertext[l] = (byte) (content[l] ^ enk);
        }
        return ciphertext;
    }
}
