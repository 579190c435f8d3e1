// Stand-in for a China Telecom SDK codec class `c` (cn.com.chinatelecom.account.api, not served by the registry):
// reads back the Base64 text that Helper.eneulret writes.
package cn.com.chinatelecom.account.api.a;

import android.util.Base64;

public class c {

    public static byte[] a(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
