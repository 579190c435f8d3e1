/*
 * Turns a one-key-login token into an encrypted result string and reports success or failure to
 * the OneKeyLoginTask2 singleton. reportLoginStatus removes the token's first character as a
 * carrier marker. It packs the rest of the token, together with stored app and device values, into
 * JSON. That JSON is encrypted with key and IV strings derived from the key field and wrapped in a
 * "token" JSON object. The context and key fields of the shared instance are read without checks,
 * so they must be set before the call.
 */
package app.auth;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import cn.com.chinatelecom.account.api.b_2;

import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.sdk.base.api.ToolUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.exception.format.ExceptionMessages;
import app.util.CryptoHelper;
import app.util.ListenerCallTask;
import app.util.SpHelper;
import app.util.StringHelper;

public class CacheKeys {
    public Context context;

    public static volatile CacheKeys instance;

    public String key;

    public void reportLoginStatus(String traceId, String token, String targetCarrier, boolean shouldDismiss, long startTime, long loggedInStatus, long realLoad) {
        ListenerCallTask.log("ProcessFenroNiaLogger", "_getOneKeyLoginStatus_isFinish=" + shouldDismiss);
        if (StringHelper.isNotEmpty(token)) {

            //获取运营商
            String carrier = token.substring(0, 1);
            // For token "2abc", carrier is "2" and data is "abc"; a one-character token leaves
            // data empty but still proceeds.
            String data = token.substring(1);

            ToolUtils.clearCache(context);

            // start is taken after the cache clear and is passed to both the success and failure
            // callbacks as the timing reference.
            long start = SystemClock.uptimeMillis();
            try {
                String appId = SpHelper.getString(context, "appId", "");
                String appKey = SpHelper.getString(context, "accountFlag", "");

                //加密token的其他字段
                JSONObject obj = new JSONObject();
                obj.put("ap", appId);//appid
                obj.put("tk", data);//token
                obj.put("au", targetCarrier);
                obj.put("dd", SpHelper.getString(context, "DID", ""));//deviceid
                obj.put("ud", SpHelper.getString(context, "uuid", ""));//uuid

                obj.put("vs","2.3.5.3");
                obj.put("tp", "0");

                // Only carrier marker "2" adds the "nlt" field; every other marker leaves it out.
                if ("2".equals(carrier)) {
                    obj.put("nlt", "1");
                }
                //生成密钥
                String keyMaterial = CryptoHelper.generateKey(key);
                // The first 16 characters of the generated material are the key and the rest are
                // the IV; material shorter than 16 characters throws and ends in the 1014 failure
                // branch.
                String aesKey = keyMaterial.substring(0, 16);
                String aesIV = keyMaterial.substring(16);
                // Flag 11 is Base64.NO_PADDING (1) + NO_WRAP (2) + URL_SAFE (8), giving a
                // single-line, unpadded, URL-safe string.
                String token2 = Base64.encodeToString(CryptoHelper.encrypt(obj.toString().getBytes("utf-8"), aesKey, aesIV),11);

                JSONObject obj1 = new JSONObject();
                // When accountFlag is "1", the appId is embedded: carrier "2" and appId "X" yield
                // "A2X-<cipher>", otherwise "A2-<cipher>".
                if (StringHelper.isNotEmpty(appKey) && "1".equals(appKey)) {
                    obj1.put("token", "A" + carrier + appId + "-" + token2);
                } else {
                    obj1.put("token", "A" + carrier + "-" + token2);
                }
                // The activity is finished here and again in the catch block, so a dismiss request
                // closes the login screen on both outcomes.
                if (shouldDismiss) {
                    WeakReference<ShanYanOneKeyActivity> reference = ShanYanOneKeyActivity.mLoginActivityWeakReference;
                    if (null != reference && null != reference.get()) {
                        ShanYanOneKeyActivity.mLoginActivityWeakReference.get().finish();
                    }
                }

                String reData = obj1.toString();
                // The stored "timeend" value is reset to 0 before success is reported.
                SpHelper.putLong(context, "timeend", 0L);
                OneKeyLoginTask2.getInstance().onLoginSuccess(1000, traceId, reData, data, start, loggedInStatus, realLoad);
            } catch (Exception e) {
                e.printStackTrace();
                if (shouldDismiss) {
                    WeakReference<ShanYanOneKeyActivity> reference = ShanYanOneKeyActivity.mLoginActivityWeakReference;
                    if (null != reference && null != reference.get()) {
                        ShanYanOneKeyActivity.mLoginActivityWeakReference.get().finish();
                    }
                }
                ListenerCallTask.logError("ExceptionFenroNiaTask", "getMobileNum Exception_e=", e);
                int errorCode = 1014;
                String simpleName = e.getClass().getSimpleName();
                // Any exception above, including JSON, encoding or encryption errors, is reported
                // as code 1014, both as an int and as a string, along with the exception's simple
                // class name.
                OneKeyLoginTask2.getInstance().onLoginFailed(errorCode, traceId, ExceptionMessages.buildMessage(e, b_2.a("getMobileNum--Exception_e="), errorCode, simpleName), 3, String.valueOf(errorCode), e.getClass().getSimpleName(), start, loggedInStatus, realLoad);
            }
        } else {
            // An empty token skips all processing and uses the current uptime as its start time.
            OneKeyLoginTask2.getInstance().onLoginFailed(1014, traceId, StringHelper.buildMessage(1014, "accessToken为空", "getOneKeyLoginStatus--accessToken为空"), 3, "1014", "accessToken为空", SystemClock.uptimeMillis(), loggedInStatus, realLoad);
        }
    }

    /**
     * Double-checked lazy singleton: it synchronizes on OneKeyLoginTask2.class, and the volatile
     * field makes the created instance visible to other threads.
     */
    public static CacheKeys getInstance() {
        if (instance == null) {
            synchronized(OneKeyLoginTask2.class) {
                if (instance == null) { // 双重检查
                    instance = new CacheKeys();
                }
            }
        }
        return instance;
    }
}
