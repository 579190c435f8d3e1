// Stand-in for a China Telecom SDK helper class, under the name its callers use (cn.com.chinatelecom.account.api,
// not served by the registry): starts a message builder.
package cn.com.chinatelecom.account.api;

public class b_2 {

    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
