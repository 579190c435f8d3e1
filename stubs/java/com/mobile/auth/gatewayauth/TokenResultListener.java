// Stand-in for Aliyun number authentication's TokenResultListener (com.mobile.auth.gatewayauth, not served by the
// registry).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
