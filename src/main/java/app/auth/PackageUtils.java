/*
 * Reads the running app's own package information through PackageManager: the uppercase hex MD5 of
 * its first signing certificate, and its package name. Both methods return "-1" when the context
 * is null or the package lookup finds nothing.
 */
package app.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 获取包名和签名MD5
 */
public class PackageUtils {

    /**
     * 获取签名MD5值
     */
    public static String getSignatureMd5(Context context) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
            if (info != null) {
                Signature[] signatures = info.signatures;
                if (signatures != null && signatures.length > 0) {
                    // Only the first signature is hashed, even when several exist.
                    Signature signature = info.signatures[0];
                    byte[] signatureByteArray = signature.toByteArray();
                    StringBuffer buf = new StringBuffer();
                    try {
                        // 计算签名MD5
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.reset();
                        md.update(signatureByteArray);
                        byte[] digest = md.digest();
                        for (byte b : digest) {
                            // Masking with 0xFF maps negative bytes to 0–255, and a zero is
                            // prepended to single-digit values so each byte gives two characters;
                            // byte 0x0A becomes "0a", then "0A" after uppercasing, for 32
                            // characters in all.
                            String hex = Integer.toHexString(b & 0xFF);
                            if (hex.length() == 1) {
                                buf.append("0");
                            }
                            buf.append(hex);
                        }
                    } catch (Exception e) {
                        // If MD5 is unavailable, the buffer stays empty and an empty string is
                        // returned instead of "-1".
                        e.printStackTrace();
                    }
                    String signature_out = buf.toString().toUpperCase();
                    return signature_out;
                }
            }
        }
        return "-1";
    }

    /**
     * 获取当前包名
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "-1";
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Signatures are requested even though only packageName is read from the result.
            info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return info != null ? info.packageName : "-1";
    }

}
