/*
 * Handles the result of a number pre-fetch made through UniAccountHelper. It releases the helper's
 * network and parses the JSON result. On success it stores the returned mobile and access code
 * with an expiry in SettingsStore, then reports success through AuthReporter. Each failure is
 * reported as 1023, whether it is a non-zero resultCode, missing resultData or a missing field,
 * and an exception becomes 1014. Every report sends elapsed time as SystemClock.uptimeMillis()
 * minus startTime, so startTime must come from that same clock.
 */
package app.auth;

import app.constants.Codes;
import app.exception.format.ExceptionMessages;
import app.process.SdkLogger;
import app.process.SettingsStore;
import app.process.StringUtil;

import android.os.SystemClock;

import cn.com.chinatelecom.account.api.b_2;

import com.unikuwei.mianmi.account.shield.ResultListener;
import com.unikuwei.mianmi.account.shield.UniAccountHelper;

import org.json.JSONObject;

public class PreFetchListener implements ResultListener {
    public final AuthReporter reporter;
    public final String sessionId;
    public final String taskName;
    public final int carrierType;
    public final long startTime;
    public final long timeout;
    public final long deadline;

    public PreFetchListener(AuthReporter reporter, String sessionId, String taskName, int carrierType,
            long startTime, long timeout, long deadline) {
        this.reporter = reporter;
        this.sessionId = sessionId;
        this.taskName = taskName;
        this.carrierType = carrierType;
        this.startTime = startTime;
        this.timeout = timeout;
        this.deadline = deadline;
    }

    @Override
    public void onResult(String result) {
        try {
            // The network is released before parsing, so the release still happens when the result
            // is malformed and parsing throws.
            UniAccountHelper.getInstance().releaseNetwork();
            JSONObject jsonObject = new JSONObject(result);
            int successCode = Codes.SUCCESS;
            int resultCode = jsonObject.optInt("resultCode");
            String resultData = jsonObject.optString("resultData");
            String prefetchMsg = jsonObject.optString("resultMsg");
            // Only resultCode 0 is treated as success. optInt also yields 0 when the key is
            // absent, so a result with no resultCode still reaches this branch and is judged by
            // its resultData.
            if (resultCode == 0) {
                if (!StringUtil.isNotEmpty(resultData)) {
                    reporter.report(1023, taskName,
                            StringUtil.format(resultCode, prefetchMsg, result), carrierType,
                            "" + resultCode, prefetchMsg,
                            SystemClock.uptimeMillis() - startTime, timeout, deadline, false);
                } else {
                    JSONObject supplierObject = new JSONObject(resultData);
                    String fakeMobile = supplierObject.optString("mobile");
                    String accessCode = supplierObject.optString("accessCode");
                    // Both mobile and accessCode must be non-empty. If either is missing, the
                    // result is reported as 1023 with the outer message and raw result.
                    if (!StringUtil.isNotEmpty(fakeMobile) || !StringUtil.isNotEmpty(accessCode)) {
                        reporter.report(1023, taskName,
                                StringUtil.format(resultCode, prefetchMsg, result), carrierType,
                                "" + resultCode, prefetchMsg,
                                SystemClock.uptimeMillis() - startTime, timeout, deadline, false);
                    } else {
                        // validity of the pre-fetched number, in seconds
                        long times = 1800;
                        // A stored "cuccPreFlag" value replaces the 1800-second default. With
                        // 1800, the expiry written to "timeend" is the current wall-clock time
                        // plus 1,800,000 ms.
                        times = SettingsStore.getLong(reporter.context, "cuccPreFlag", times);
                        // The expiry uses System.currentTimeMillis, a wall clock that keeps
                        // counting across reboots, unlike the uptime clock used for elapsed times.
                        SettingsStore.putLong(reporter.context, "timeend", System.currentTimeMillis() + times * 1000);
                        SettingsStore.putString(reporter.context, "cucc_fakeMobile", fakeMobile);
                        // The stored access code is prefixed with sessionId, so whatever reads
                        // "cucc_accessCode" gets the two joined as one string.
                        SettingsStore.putString(reporter.context, "cucc_accessCode", sessionId + accessCode);
                        reporter.reportSuccess(taskName,
                                StringUtil.format(1022,
                                        prefetchMsg, "预取号成功"),
                                taskName, carrierType, SystemClock.uptimeMillis() - startTime,
                                timeout, deadline, false, prefetchMsg);
                    }
                }
            } else {
                reporter.report(1023, taskName,
                        StringUtil.format(resultCode, prefetchMsg, result), carrierType,
                        "" + resultCode, prefetchMsg,
                        SystemClock.uptimeMillis() - startTime, timeout, deadline, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.log("ExceptionFenroNiaTask", "mOperatePreCUCC--" + ("Exception_e=" + e));
            reporter.report(1014, taskName,
                    ExceptionMessages.format(e, b_2.a("mOperatePreCUCC--Exception_e="),
                            1014, e.getClass().getSimpleName()),
                    carrierType, "1014", e.getClass().getSimpleName(),
                    SystemClock.uptimeMillis() - startTime, timeout, deadline, false);
        }
    }
}
