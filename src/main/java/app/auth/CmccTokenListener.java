/*
 * Receives the token callback from the GenTokenListener SDK and turns its JSON result into one of
 * two outcomes: a token passed to OneKeyLoginTask2.buildTokenAndNotify, or a failure reported
 * through session.onLoginFailed. The listener holds only the session context it was built with,
 * and every outcome passes the same sessionId, startTime, timeout and deadline through unchanged.
 * On most failure paths, when quitOnFail is set and the session has an authHelper, it also calls
 * quitAuthActivity. Any exception thrown while handling the result is logged and reported as code
 * 1014.
 */
package app.auth;

import app.exception.format.ExceptionMessages;
import app.process.JsonHelper;
import app.process.SdkLogger;
import app.process.SettingsStore;
import app.process.StringUtil;

import cn.com.chinatelecom.account.api.b_2;

import com.cmic.gen.sdk.auth.GenTokenListener;

import org.json.JSONObject;

public class CmccTokenListener implements GenTokenListener {
    public final OneKeyLoginTask2 session;
    public final String sessionId;
    public final boolean quitOnFail;
    public final long startTime;
    public final long timeout;
    public final long deadline;

    public CmccTokenListener(OneKeyLoginTask2 session, String sessionId, boolean quitOnFail, long startTime,
                      long timeout, long deadline) {
        this.session = session;
        this.sessionId = sessionId;
        this.quitOnFail = quitOnFail;
        this.startTime = startTime;
        this.timeout = timeout;
        this.deadline = deadline;
    }

    @Override
    public void onGetTokenComplete(int code, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.has("resultCode")) {
                    int resultCode = jsonObject.optInt("resultCode");
                    // Only resultCode 103000 together with a "token" key counts as success. A
                    // token with any other code, or that code without a token, takes the failure
                    // branch below.
                    if (jsonObject.has("token") && resultCode == 103000) {
                        String token = jsonObject.optString("token");
                        if (StringUtil.isNotEmpty(token)) {
                            // The stored "cmccSwitch" setting, which defaults to 1 when unset,
                            // picks the type string sent with the token. A value of 1 gives "1",
                            // and any other value, such as 2, gives "5".
                            int lastSuccessOperateType = SettingsStore.getInt(session.context,
                                    "cmccSwitch",
                                    1);
                            if (1 == lastSuccessOperateType) {
                                OneKeyLoginTask2.buildTokenAndNotify(session, sessionId, "1", token, quitOnFail, startTime, timeout, deadline);
                            } else {
                                OneKeyLoginTask2.buildTokenAndNotify(session, sessionId, "5", token, quitOnFail, startTime, timeout, deadline);
                            }
                        } else {
                            // A success code with an empty token is reported as 1003, carrying the
                            // result code and the JSON text as detail.
                            session.onLoginFailed(1003, sessionId,
                                    StringUtil.format(resultCode, JsonHelper.toText(jsonObject),
                                            "loginAuth()" + jsonObject.toString()),
                                    4, resultCode + "", JsonHelper.toText(jsonObject),
                                    startTime, timeout, deadline);
                        }
                    } else {
                        // These five result codes are reported under 1007 instead of the generic
                        // 1003. The method returns right after, so the generic 1003 report below
                        // is not sent as well.
                        if (resultCode == 102101 || resultCode == 102102
                                || resultCode == 102103 || resultCode == 200025
                                || resultCode == 102507) {
                            session.onLoginFailed(1007, sessionId,
                                    StringUtil.format(resultCode, JsonHelper.toText(jsonObject),
                                            "loginAuth()" + jsonObject.toString()),
                                    4, resultCode + "", JsonHelper.toText(jsonObject),
                                    startTime, timeout, deadline);
                            if (quitOnFail && session.authHelper != null) {
                                session.authHelper.quitAuthActivity();
                            }
                            return;
                        }
                        // Result 200020 returns with no failure report and without closing the
                        // auth activity.
                        if (resultCode == 200020) {
                            return;
                        }
                        // Every other result code becomes a 1003 failure, with the SDK's own code
                        // kept as the detail string. For example, resultCode 102508 reports 1003
                        // with detail "102508".
                        session.onLoginFailed(1003, sessionId,
                                StringUtil.format(resultCode, JsonHelper.toText(jsonObject),
                                        "loginAuth()" + jsonObject.toString()),
                                4, resultCode + "", JsonHelper.toText(jsonObject),
                                startTime, timeout, deadline);
                        if (quitOnFail && session.authHelper != null) {
                            session.authHelper.quitAuthActivity();
                        }
                    }
                } else {
                    // JSON without a resultCode key has no SDK code to forward, so 1003 is used as
                    // both the reported code and the detail code.
                    session.onLoginFailed(1003, sessionId,
                            StringUtil.format(1003, JsonHelper.toText(jsonObject),
                                    "loginAuth()" + jsonObject.toString()),
                            4, 1003 + "", JsonHelper.toText(jsonObject),
                            startTime, timeout, deadline);
                    if (quitOnFail && session.authHelper != null) {
                        session.authHelper.quitAuthActivity();
                    }
                }
            } else {
                // A null result has no JSON to serialize, so a fixed text message fills both the
                // formatted message and the detail.
                session.onLoginFailed(1003, sessionId,
                        StringUtil.format(1003, "SDK获取token失败", "SDK获取token失败"),
                        4, 1003 + "", "SDK获取token失败",
                        startTime, timeout, deadline);
                if (quitOnFail && session.authHelper != null) {
                    session.authHelper.quitAuthActivity();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.log("ExceptionFenroNiaTask", b_2.a("mCMCCLoginMethod--Exception_e=").append(e.toString()).toString());
            session.onLoginFailed(1014, sessionId,
                    ExceptionMessages.format(e, b_2.a("mCMCCLoginMethod--Exception_e="),
                            1014, e.getClass().getSimpleName()),
                    4, "1014", e.getClass().getSimpleName(),
                    startTime, timeout, deadline);
            if (quitOnFail && session.authHelper != null) {
                session.authHelper.quitAuthActivity();
            }
        }
    }
}
