// Stand-in for Alipay's PayTask (com.alipay.sdk, not served by the registry). Billing is not rebuilt: every payment
// answers unpaid (resultStatus 6001, cancelled). Only a test's own call to setResultForTest gives another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer the next payments give, or null for unpaid. */
    public static void setResultForTest(Map<String, String> result) {
        testResult = result;
    }

    /**
     * orderInfo and showLoading are ignored and no payment screen opens, whereas Alipay's payV2
     * shows its cashier and blocks until the user finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (testResult != null) {
            return new HashMap<>(testResult);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }
}
