// Stand-in for China Telecom's Helper (cn.com.chinatelecom.account.api, not served by the registry; the real one is
// native). Its log protection is not rebuilt: logs are kept as Base64 text (eneulret, read back by a.c.a and
// dneulret) and sent as they are (guulam).
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Helper {

    public static String eneulret(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static byte[] dneulret(byte[] data) {
        return data;
    }

    public static String guulam(Context context, String text) {
        return text;
    }
}
