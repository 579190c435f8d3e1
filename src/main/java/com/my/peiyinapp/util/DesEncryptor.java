/*
 * Encrypts and decrypts short texts with DES. Both methods build the same key string from the
 * password, turn it into a DES key through SecretKeyFactory and use a plain "DES" cipher, with
 * Base64 as the text form of the ciphertext. decrypt reverses encrypt only with the same password.
 * Failures become analytics events and a null result instead of an exception, which
 * AppUtils.readFileText passes on to its callers.
 */
package com.my.peiyinapp.util;

import android.util.Base64;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.common.analytics.EventTracker;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptor {

    public static String encrypt(String data,String passWord) {
        try {
            // This key string must stay identical in decrypt, or earlier ciphertexts no longer
            // decrypt.
            String key = "my"+passWord+"peiyinapp";
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey);
            // 正式执行加密操作
            return new String(Base64.encode(cipher.doFinal(data.getBytes()), Base64.NO_WRAP));
        } catch (Exception e) {
            EventTracker.trackEvent(MyApplication.getInstance(),"encryptError", e.getMessage());
        }
        return null;
    }

    public static String decrypt(String dataStr, String passWord) {
        try {
            String key = "my" + passWord + "peiyinapp";
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, securekey);
            // 真正开始解密操作
            return new String(cipher.doFinal(Base64.decode(dataStr, Base64.DEFAULT) ));
        } catch (Exception e) {
            // The event records the input text along with the error message.
            EventTracker.trackEvent(MyApplication.getInstance(),"decryptError", e.getMessage() + " text: " + dataStr) ;
        }
        return null;
    }

}
