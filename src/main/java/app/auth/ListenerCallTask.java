/*
 * Runs the one-tap login flow for three operator branches and reports each outcome through a
 * shared callback. openLoginAuth checks the context and a request guard, then asks AuthManager for
 * phone info. The per-operator entry points either open the auth page from values cached in
 * preferences or fall back to fetching phone info again. buildTokenAndNotify packs the access
 * token into an encrypted token string. onLoginSuccess and onLoginFailed clear AuthState.loggingIn
 * and choose between dispatching or logging based on the result code and the global
 * AuthState.oneKeyLogin flag.
 */
package app.auth;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import app.manager.AuthCallback;
import app.exception.format.AuthManager;
import app.manager.CodeFormatter;
import app.manager.ExceptionFormatter;
import app.manager.TimeFormatter;
import app.state.AuthState;
import app.util.AuthPageLauncher;
import app.util.Crypto;
import app.auth.OperatorHelper;
import app.util.PrefsHelper;
import app.util.RequestGuard;
import app.util.SdkLogger;

import cn.com.chinatelecom.account.api.b_2;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

import org.json.JSONObject;

public class ListenerCallTask {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    public static volatile ListenerCallTask instance;
    /**
     * Must be set before loginCmcc runs, since that method dereferences it without a null check.
     * The finish paths of buildTokenAndNotify skip it when null.
     */
    public GenAuthnHelper authHelper;
    /**
     * Input to Crypto.deriveKey. The derived key must be at least 16 characters long, or the
     * substring call fails and the token build reports 1014.
     */
    public String secretKey;
    /**
     * Null means results are dropped silently. Any non-null value must be an AuthCallback, because
     * both result methods cast it.
     */
    public Callback callback;
    /**
     * Needed for every preference read. When null, openLoginAuth reports 1014 straight through
     * AuthManager instead of the callback.
     */
    public Context context;

    /**
     * The auth page opens only when both cached values are non-empty, with an empty string for the
     * third credential. Otherwise phone info is requested again with type 3 and the same start
     * times.
     */
    public static void loginCucc(ListenerCallTask task, String operatorType, boolean finishAuthActivity,
            long startMobileTime, long startRequestTime, long startLoginTime) {
        String promptText = PrefsHelper.getString(task.context, "cucc_fakeMobile", "");
        String accessCodeText = PrefsHelper.getString(task.context, "cucc_accessCode", "");
        if (OperatorHelper.isNotEmpty(promptText) && OperatorHelper.isNotEmpty(accessCodeText)) {
            AuthManager.getInstance().setAuthThemeConfig();
            AuthPageLauncher.launch(task.context, "CUCC", accessCodeText, promptText, "", finishAuthActivity,
                    startMobileTime, startRequestTime, startLoginTime);
        } else {
            AuthManager.getInstance().getPhoneInfo(3, "CUCC", startRequestTime, startLoginTime);
        }
    }

    /**
     * Like loginCucc, but needs three non-empty cached values, and the gateway value is passed as
     * the page's third credential.
     */
    public static void loginCtcc(ListenerCallTask task, String operatorType, boolean finishAuthActivity,
            long startMobileTime, long startRequestTime, long startLoginTime) {
        String promptText = PrefsHelper.getString(task.context, "ctcc_number", "");
        String accessTokenText = PrefsHelper.getString(task.context, "ctcc_accessCode", "");
        String odpText = PrefsHelper.getString(task.context, "ctcc_gwAuth", "");
        if (OperatorHelper.isNotEmpty(promptText) && OperatorHelper.isNotEmpty(accessTokenText)
                && OperatorHelper.isNotEmpty(odpText)) {
            AuthManager.getInstance().setAuthThemeConfig();
            AuthPageLauncher.launch(task.context, "CTCC", accessTokenText, promptText, odpText, finishAuthActivity,
                    startMobileTime, startRequestTime, startLoginTime);
        } else {
            AuthManager.getInstance().getPhoneInfo(3, "CTCC", startRequestTime, startLoginTime);
        }
    }

    /**
     * Any exception, including a short derived key or an encryption failure, becomes a 1014
     * failure with the exception's simple class name as the inner description. On both success and
     * failure, a true finishAuthActivity closes the helper's auth activity.
     */
    public static void buildTokenAndNotify(ListenerCallTask task, String operatorType, String operatorCode,
            String accessToken, boolean finishAuthActivity, long startMobileTime, long startRequestTime,
            long startLoginTime) {
        try {
            String appIdValue = PrefsHelper.getString(task.context, "appId", "");
            String accountFlag = PrefsHelper.getString(task.context, "accountFlag", "");
            JSONObject tokenJson = new JSONObject();
            tokenJson.put("ap", appIdValue);
            tokenJson.put("tk", accessToken);
            tokenJson.put("dd", PrefsHelper.getString(task.context, "DID", ""));
            tokenJson.put("ud", PrefsHelper.getString(task.context, "uuid", ""));
            tokenJson.put("vs", "2.3.5.3");
            tokenJson.put("tp", "0");
            // The derived key is split: first 16 chars and the remainder are passed separately to the cipher
            String encryptionKey = Crypto.deriveKey(task.secretKey);
            String ivKey = encryptionKey.substring(0, 16);
            String aesKey = encryptionKey.substring(16);
            String plainText = tokenJson.toString();
            byte[] ciphertext = Crypto.encrypt(plainText.getBytes("utf-8"), ivKey, aesKey);
            // Flag value 11 is Base64 URL_SAFE | NO_WRAP | NO_PADDING (8+2+1), so the cipher text
            // has no '+', '/', '=' or line breaks.
            String encodedCipher = Base64.encodeToString(ciphertext, 11);
            JSONObject resultJson = new JSONObject();
            // Token format: "A" + operator code [+ app id when accountFlag is "1"] + "-" + encrypted payload
            resultJson.put("token", OperatorHelper.isNotEmpty(accountFlag) && "1".equals(accountFlag)
                    ? "A" + operatorCode + appIdValue + "-" + encodedCipher
                    : "A" + operatorCode + "-" + encodedCipher);
            // Reset before the success callback so that the stored "timeend" is already cleared
            // when the result is dispatched.
            PrefsHelper.putLong(task.context, "timeend", 0L);
            task.onLoginSuccess(1000, operatorType, resultJson.toString(), accessToken, startMobileTime,
                    startRequestTime, startLoginTime);
            if (finishAuthActivity) {
                GenAuthnHelper helper = task.authHelper;
                if (helper != null) {
                    helper.quitAuthActivity();
                }
            }
        } catch (Exception ex) {
            SdkLogger.logError("ExceptionFenroNiaTask", "getMobileNum Exception_e=", ex);
            String exceptionName = ex.getClass().getSimpleName();
            task.onLoginFailed(1014, operatorType,
                    ExceptionFormatter.getMessage(ex, b_2.a("getMobileNum--Exception_e="), 1014, exceptionName),
                    3, "1014", ex.getClass().getSimpleName(),
                    startMobileTime, startRequestTime, startLoginTime);
            if (finishAuthActivity) {
                GenAuthnHelper helper = task.authHelper;
                if (helper != null) {
                    helper.quitAuthActivity();
                }
            }
        }
    }

    /**
     * The result comes back asynchronously through CmccTokenListener, which carries the same
     * timing values and finish flag.
     */
    public static void loginCmcc(ListenerCallTask task, String operatorType, boolean finishAuthActivity,
            long startMobileTime, long startRequestTime, long startLoginTime) {
        AuthManager.getInstance().setAuthThemeConfig();
        // Stored in seconds. The default of 4 becomes a 4000 ms timeout on the helper.
        int timeout = PrefsHelper.getInt(task.context, "openLoginAuthTimeOut", 4);
        task.authHelper.setOverTime(timeout * 1000);
        String appId = PrefsHelper.getString(task.context, "cmccAppid", new String());
        String appKey = PrefsHelper.getString(task.context, "cmccAppkey", new String());
        task.authHelper.loginAuth(appId, appKey,
                new CmccTokenListener(task, operatorType, finishAuthActivity, startMobileTime, startRequestTime,
                        startLoginTime));
    }

    /**
     * Code 1031 always takes the dispatch path, even during one-key login. In the one-key case the
     * outcome goes to AuthManager.reportResult and LoggerCallTask instead of dispatchResult.
     * processName only tags the final log line.
     */
    public void onLoginFailed(int code, String operatorType, String result, int failType, String innerCode,
            String innerDesc, long startMobileTime, long startRequestTime, long startLoginTime) {
        Callback currentCallback = callback;
        if (currentCallback != null) {
            AuthCallback authCallback = (AuthCallback) currentCallback;
            AuthState.loggingIn.set(false);
            int processName;
            if (code == 1031) {
                processName = 3;
                authCallback.authManager.dispatchResult(code, operatorType, 3, CodeFormatter.format(3, ""), "0",
                        result, TimeFormatter.format(startLoginTime, ""),
                        SystemClock.uptimeMillis() - startMobileTime, SystemClock.uptimeMillis() - startRequestTime,
                        innerCode, innerDesc, false, false);
            } else if (AuthState.oneKeyLogin) {
                long loginDuration = SystemClock.uptimeMillis() - AuthState.loginStartUptime;
                int stepType;
                // In the one-key case, 1011 logs step 0 with a zero duration, 1023 logs step 2,
                // and every other code logs step 4.
                if (code != 1011) {
                    stepType = code != 1023 ? 4 : 2;
                } else {
                    loginDuration = 0L;
                    stepType = 0;
                }
                AuthManager.reportResult(authCallback.authManager, code, result);
                LoggerCallTask loggerCallTask = LoggerCallTask.getInstance();
                String stepTypeText = CodeFormatter.format(stepType, "");
                String startText = "" + AuthState.loginStartTime;
                long requestDuration = SystemClock.uptimeMillis() - AuthState.requestStartUptime;
                loggerCallTask.logOpenLoginAuth(operatorType, false, 4, stepTypeText, startText, loginDuration,
                        requestDuration, "0", code, result, innerCode, innerDesc, false);
                processName = 4;
            } else {
                // Re-arms the page-open gate that openLoginAuth checks, so the auth page can be
                // requested again after this failure.
                AuthState.canOpenAuthPage.set(true);
                int stepType = code != 1023 ? 3 : 2;
                processName = 3;
                authCallback.authManager.dispatchResult(code, operatorType, 3, CodeFormatter.format(stepType, ""),
                        "0", result, TimeFormatter.format(startLoginTime, ""),
                        SystemClock.uptimeMillis() - startMobileTime, SystemClock.uptimeMillis() - startRequestTime,
                        innerCode, innerDesc, false, false);
            }
            SdkLogger.log("ProcessFenroNiaLogger", "LoginFailEnd code", code, "processName", processName,
                    "result", result);
        }
    }

    /**
     * Records "preResult" as true before branching. In one-key mode, code 1022 is logged as step
     * "2" without reportResult, and other codes are reported and logged with a fixed message in
     * place of result. Outside one-key mode, 1022 is only logged, and other codes are dispatched
     * as step "3" with success flag "1".
     */
    public void onLoginSuccess(int code, String operatorType, String result, String accessToken,
            long startMobileTime, long startRequestTime, long startLoginTime) {
        String message = result;
        Callback currentCallback = callback;
        if (currentCallback != null) {
            AuthCallback authCallback = (AuthCallback) currentCallback;
            AuthState.loggingIn.set(false);
            PrefsHelper.putBoolean(authCallback.authManager.context, "preResult", true);
            int processName;
            if (AuthState.oneKeyLogin) {
                long loginDuration = SystemClock.uptimeMillis() - AuthState.loginStartUptime;
                String stepType;
                if (code != 1022) {
                    AuthManager.reportResult(authCallback.authManager, code, result);
                    stepType = "4";
                    message = "\u4e00\u952e\u767b\u5f55\u6210\u529f";
                } else {
                    stepType = "2";
                }
                processName = 4;
                LoggerCallTask loggerCallTask = LoggerCallTask.getInstance();
                String startText = "" + AuthState.loginStartTime;
                long requestDuration = SystemClock.uptimeMillis() - AuthState.requestStartUptime;
                String codeText = CodeFormatter.format(code, "");
                loggerCallTask.logOpenLoginAuth(operatorType, false, 4, stepType, startText, loginDuration,
                        requestDuration, "1", code, message, codeText, message, false);
            } else {
                processName = 3;
                if (code == 1022) {
                    LoggerCallTask loggerCallTask = LoggerCallTask.getInstance();
                    String startText = TimeFormatter.format(startLoginTime, "");
                    long loginDuration = SystemClock.uptimeMillis() - startMobileTime;
                    long requestDuration = SystemClock.uptimeMillis() - startRequestTime;
                    String codeText = CodeFormatter.format(code, "");
                    loggerCallTask.logOpenLoginAuth(operatorType, false, 3, "2", startText, loginDuration,
                            requestDuration, "1", code, result, codeText, result, false);
                } else {
                    authCallback.authManager.dispatchResult(code, operatorType, 3, "3", "1", result,
                            TimeFormatter.format(startLoginTime, ""), SystemClock.uptimeMillis() - startMobileTime,
                            SystemClock.uptimeMillis() - startRequestTime, CodeFormatter.format(code, ""),
                            "\u62c9\u8d77\u6388\u6743\u9875\u6210\u529f", false, false);
                }
            }
            SdkLogger.log("ProcessFenroNiaLogger", "LoginSuccessEnd code", code, "processName", processName,
                    "result", result);
        }
    }

    /**
     * Lazily creates the single shared instance. The second null check inside the lock stops two
     * racing threads from each creating one.
     */
    public static ListenerCallTask getInstance() {
        if (instance == null) {
            synchronized (ListenerCallTask.class) {
                if (instance == null) {
                    instance = new ListenerCallTask();
                }
            }
        }
        return instance;
    }

    /**
     * Each call captures one uptime and wall-clock pair, and these become the request and login
     * start times for every result path.
     */
    public void openLoginAuth() {
        if (context != null) {
            long uptimeMillis = SystemClock.uptimeMillis();
            long currentTimeMillis = System.currentTimeMillis();
            try {
                SdkLogger.log("ProcessFenroNiaLogger", "openLoginAuthMethod start ");
                // Both the request guard and the canOpenAuthPage flag must allow it. Otherwise the
                // call fails with 1031 and the current uptime as the mobile start time, so that
                // duration is near zero.
                if (RequestGuard.isAllowed(context) && AuthState.canOpenAuthPage.get()) {
                    AuthState.openAuthUptime = SystemClock.uptimeMillis();
                    AuthState.openAuthTime = System.currentTimeMillis();
                    AuthManager.getInstance().getPhoneInfo(3, null, uptimeMillis, currentTimeMillis);
                    // Marks this run as a page-open flow rather than one-key login, which decides
                    // which branch the result methods take.
                    AuthState.oneKeyLogin = false;
                } else {
                    onLoginFailed(1031, OperatorResolver.getInstance().getOperatorType(context),
                            OperatorHelper.buildResult(1031,
                                    "\u62c9\u8d77\u6388\u6743\u9875\u8bf7\u6c42\u9891\u7e41",
                                    "\u62c9\u8d77\u6388\u6743\u9875\u8bf7\u6c42\u9891\u7e41"), 3, "1031",
                            "\u62c9\u8d77\u6388\u6743\u9875\u8bf7\u6c42\u9891\u7e41", SystemClock.uptimeMillis(),
                            uptimeMillis, currentTimeMillis);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SdkLogger.logError("ExceptionFenroNiaTask", "openLoginAuthMethod Exception_e=", e);
                String operatorType = OperatorResolver.getInstance().getOperatorType(context);
                String simpleName = e.getClass().getSimpleName();
                onLoginFailed(1014, operatorType,
                        ExceptionFormatter.getMessage(e, b_2.a("openLoginAuthMethod--Exception_e="), 1014,
                                simpleName), 3, "1014",
                        e.getClass().getSimpleName(), SystemClock.uptimeMillis(), uptimeMillis, currentTimeMillis);
            }
        } else {
            // No callback path is used here, because the preference-based helpers would need a
            // context. The operator is reported as "Unknown_Operator" with zero durations.
            AuthManager.getInstance().dispatchResult(1014, "Unknown_Operator", 3, "1", "0",
                    OperatorHelper.buildResult(1014, "\u672a\u521d\u59cb\u5316", "\u672a\u521d\u59cb\u5316"),
                    "" + System.currentTimeMillis(), 0L, 0L, "1014", "\u672a\u521d\u59cb\u5316", true, true);
        }
    }

    /** Receives the login result; implemented by {@link AuthCallback}. */
    public interface Callback {}
}
