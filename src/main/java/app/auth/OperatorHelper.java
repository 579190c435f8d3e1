/*
 * Caches the SIM operator name and a subscriber-derived network code in static volatile fields,
 * reached through a lazily created singleton, and each lookup uses double-checked locking on the
 * class. When the context reports the "operator_sub" sub type, the operator name is fetched again
 * on every call instead of being cached. Null lookups fall back to a placeholder name or an empty
 * string.
 */
package app.auth;

import android.content.Context;

import app.constants.Flags;
import app.util.SimUtils;
import app.util.SubscriberUtils;

public final class OperatorHelper {
    public static volatile OperatorHelper instance;
    public static volatile String operatorName;
    public static volatile String networkCode;


    /**
     * 获取对应运营商的名称
     *
     * @param context context
     * @return 运营商名称
     */
    public String getOperatorName(Context context) {
        if (!SimUtils.hasSubType(context, "operator_sub")) {
            if (operatorName == null) {
                synchronized (OperatorHelper.class) {
                    if (operatorName == null) {
                        operatorName = SimUtils.getSimOperator(context);
                    }
                }
            }
        } else {
            operatorName = SimUtils.getSimOperator(context);
        }
        // A null result is replaced here, so later cached calls keep the placeholder and never
        // query again.
        if (operatorName == null) {
            operatorName = "Unknown_Operator";
        }
        int i = Flags.mode;
        return operatorName;
    }

    public String getNetworkCode() {
        if (networkCode == null) {
            synchronized (OperatorHelper.class) {
                if (networkCode == null) {
                    networkCode = SubscriberUtils.getSubscriberId();
                }
            }
        }
        if (networkCode == null) {
            networkCode = "";
        }
        int i = Flags.mode;
        return networkCode;
    }

    public static OperatorHelper getInstance() {
        if (instance == null) {
            synchronized (OperatorHelper.class) {
                if (instance == null) {
                    instance = new OperatorHelper();
                }
            }
        }
        return instance;
    }
}
