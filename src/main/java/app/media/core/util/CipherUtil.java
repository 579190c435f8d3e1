/*
 * Makes one cipher pass over the whole array per call. encrypt and decrypt differ only in the mode
 * they hand to run, which builds a new Cipher each time.
 */
package app.media.core.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES over whole byte arrays, for the app's own settings and profile files. The key is 8 bytes.
 */
public class CipherUtil {

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * Null when the key or the data do not fit, e.g. a file that was not written by encrypt.
     */
    private static byte[] run(int mode, byte[] data, byte[] key) {
        try {
            // PKCS5 padding fills to whole 8-byte blocks, so 10 bytes encrypt to 16, and decrypt
            // needs a multiple of 8.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is thrown from here, so callers must check for null.
            return null;
        }
    }
}
