// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served by the registry). WeChat Pay is
// not rebuilt and WeChat is not installed here: nothing registers, no request is sent, no payment is made and no
// answer is ever delivered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
