// Stand-in for China Mobile's GenAuthnHelper (com.cmic.gen.sdk, not served by the registry). One-key sign-in is not
// rebuilt: every request answers that it is not available (never "103000") and no carrier network is seen.
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GenAuthnHelper {

    private static GenAuthnHelper instance;

    private long overTime = 8000;

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        return instance;
    }

    public long getOverTime() {
        return overTime;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener) {
        unavailable(listener);
    }

    public void mobileAuth(String appId, String appKey, GenTokenListener listener) {
        unavailable(listener);
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener) {
        unavailable(listener);
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
    }

    /**
     * Does nothing here, whereas the China Mobile SDK closes its open auth page.
     */
    public void quitAuthActivity() {
    }

    public void delScrip() {
    }

    /**
     * A fixed answer with operatortype "0" and no network type, whereas the China Mobile SDK
     * reports the SIM's operator and the network in use.
     */
    public JSONObject getNetworkType(Context context) {
        return new JSONObject(Collections.singletonMap("operatortype", "0"));
    }

    private static void unavailable(final GenTokenListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> answer = new HashMap<>();
                answer.put("resultCode", "200022");
                answer.put("resultDesc", "not available");
                listener.onGetTokenComplete(200022, new JSONObject(answer));
            }
        });
    }
}
