/*
 * Provider name, app ID and key, extra string pairs and a current flag.
 */
package com.qiniu.qlogin_core.inner.mode;

import java.util.HashMap;

public class SDKInfo {
    public boolean current = false;
    public String provider;
    public String app_id;
    public String app_key;

    public HashMap<String,String> ext;
}
