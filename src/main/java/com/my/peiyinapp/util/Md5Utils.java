/*
 * Hashes a string with MD5 and returns the digest as a 32-character lowercase hexadecimal string.
 */
package com.my.peiyinapp.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * md5 加密
     */
    public static String md5(String str){
        MessageDigest messageDigest = null;
        try{
            messageDigest = MessageDigest.getInstance("md5");
        }catch (NoSuchAlgorithmException e){
            throw new RuntimeException("没有md5这个算法！");
        }
        // The input is encoded with the platform default charset, so non-ASCII text can hash
        // differently on other platforms; a null input throws NullPointerException here.
        byte[] byteArray = messageDigest.digest(str.getBytes());
        // 由于这个byte数组有正有负， 所以我们不能直接使用Integer.toHexString() 方法
        // 需要用BigInteger来帮我们解决正负的问题
        BigInteger bigInteger = new BigInteger(1, byteArray);
        // 默认16进制
        String md5code = bigInteger.toString(16);
        // 长度不够32位补0
        while (md5code.length() < 32) {
            // For example, a digest whose first byte is 0x0a prints as 31 hex digits, so one zero
            // is added.
            md5code = "0" + md5code;
        }
        return md5code;
    }
}
