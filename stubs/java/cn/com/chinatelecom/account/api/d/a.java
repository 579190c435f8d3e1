// Stand-in for a China Telecom SDK base class `a` (cn.com.chinatelecom.account.api, not served by the registry),
// extended by the app's log cache.
package cn.com.chinatelecom.account.api.d;

public class a {
}
