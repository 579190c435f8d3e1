// Stand-in for ShanYan's OneKeyLoginManager (com.chuanglan.shanyan_sdk, not served by the registry), with one listener
// type for its answers. One-key sign-in is not rebuilt: every request answers on the main thread that it is not
// available (code 1023, never a success code), no operator is seen and no auth page opens.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OneKeyLoginManager {

    public interface ResultListener {

        void onResult(int code, String result);
    }

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, ResultListener listener) {
        unavailable(listener);
    }

    /**
     * Does nothing here, whereas ShanYan switches its SDK log output.
     */
    public void setDebug(boolean debug) {
    }

    public void setTimeOutForPreLogin(int seconds) {
    }

    public void getPhoneInfo(ResultListener listener) {
        unavailable(listener);
    }

    /**
     * loginListener is never called here, whereas ShanYan hands it the sign-in result from the
     * auth page.
     */
    public void openLoginAuth(boolean finishAfterLogin, ResultListener openListener, ResultListener loginListener) {
        unavailable(openListener);
    }

    public void startAuthentication(ResultListener listener) {
        unavailable(listener);
    }

    /**
     * A fixed value here, whereas ShanYan reports the SIM card's carrier.
     */
    public String getOperatorType(Context context) {
        return "UNKNOWN_OPERATOR";
    }

    public void clearScripCache(Context context) {
    }

    private static void unavailable(final ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(1023, "one-key login not available");
            }
        });
    }
}
