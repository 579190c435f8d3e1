/*
 * Builds a compact JSON string with innerCode, innerDesc and detail in one chain. A null message
 * or detail leaves its key out.
 */
package app.process;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result text of a failed step, as the error formatting (app.exception.format.ErrorLogs) builds it: a JSON object
 * with the code (innerCode), its description (innerDesc) and the detail.
 */
public class ErrorResultText {

    public static String build(int code, String message, String detail) {
        try {
            return new JSONObject().put("innerCode", code).put("innerDesc", message).put("detail", detail).toString();
        } catch (JSONException e) {
            // put declares JSONException. If one is thrown, the three values are joined with
            // spaces instead.
            return code + " " + message + " " + detail;
        }
    }
}
