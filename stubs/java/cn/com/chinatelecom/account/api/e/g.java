// Stand-in for a China Telecom SDK settings class `g` (cn.com.chinatelecom.account.api, not served by the registry).
// The SDK's log service is not rebuilt: its upload address is empty, so no log leaves this machine.
package cn.com.chinatelecom.account.api.e;

public class g {

    public static String c() {
        return "";
    }
}
