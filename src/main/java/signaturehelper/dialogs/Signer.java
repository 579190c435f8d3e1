/*
 * Hashes only the first signing certificate of the package with the caller's MessageDigest
 * algorithm and formats the digest byte by byte.
 */
package signaturehelper.dialogs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 获取应用签名的摘要（如SHA1），十六进制大写，字节间以冒号分隔；取不到时返回空串
 */
public class Signer {

    public static String getSignature(Context context, String packageName, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // A colon precedes every byte but the first, so a 20-byte SHA1 digest gives 59
                // characters.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking gives 0 to 255, so -1 prints as FF and 10 as 0A.
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
