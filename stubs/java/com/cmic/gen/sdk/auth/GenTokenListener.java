// Stand-in for China Mobile's GenTokenListener (com.cmic.gen.sdk, not served by the registry).
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {

    void onGetTokenComplete(int code, JSONObject json);
}
