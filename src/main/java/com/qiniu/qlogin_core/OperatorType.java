/*
 * Lists the mobile operators that a login can report. Each constant carries a privacy agreement
 * URL, its display name and a tip naming who provides authentication. UNKNOWN_OPERATOR carries
 * three empty strings.
 */
package com.qiniu.qlogin_core;

public enum OperatorType {
    CMCC("http://wap.cmpassport.com/resources/html/contract.html", "《中国移动认证服务条款》", "中国移动提供认证服务"),
    CUCC("https://ms.zzx9.cn/html/oauth/protocol2.html", "《中国联通服务与隐私协议条款》", "中国联通提供认证服务"),
    CTCC("https://e.189.cn/sdk/agreement/detail.do?hidetop=true", "《天翼服务及隐私协议 》", "中国电信提供认证服务"),
    UNKNOWN_OPERATOR("", "", "");

    private final String identifyTip;
    private final String privacyName;
    private final String privacyURL;

    /**
     * The arguments come in the order URL, name, tip, which differs from the field declaration
     * order; the constants above pass them in this order.
     */
    OperatorType(String privacyURL, String privacyName, String identifyTip) {
        this.privacyURL = privacyURL;
        this.privacyName = privacyName;
        this.identifyTip = identifyTip;
    }

    /** The operator of that name (as getOperatorType gives it); UNKNOWN_OPERATOR for any other. */
    public static OperatorType from(String name) {
        // Compares against the exact constant name, so a lowercase or null name falls through to
        // UNKNOWN_OPERATOR.
        for (OperatorType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return UNKNOWN_OPERATOR;
    }

    public final String getIdentifyTip() {
        return this.identifyTip;
    }

    public final String getPrivacyName() {
        return this.privacyName;
    }

    public final String getPrivacyURL() {
        return this.privacyURL;
    }
}
