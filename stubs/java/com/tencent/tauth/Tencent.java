// Stand-in for the QQ SDK's Tencent (com.tencent.tauth, not served by the registry). QQ login and share are not
// rebuilt; the privacy consent is not needed by anything here.
package com.tencent.tauth;

/**
 * Takes the consent flag and drops it; nothing is stored.
 */
public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
