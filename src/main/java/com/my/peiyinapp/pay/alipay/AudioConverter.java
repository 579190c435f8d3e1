package com.my.peiyinapp.pay.alipay;

import java.util.Map;

/**
 * The outcome PayTask.payV2 returns: resultStatus ("9000" paid, "8000" being confirmed, other
 * values failed or cancelled) and the signed result.
 */
public class AudioConverter {
    private String resultStatus;
    private String result;

    public AudioConverter(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
