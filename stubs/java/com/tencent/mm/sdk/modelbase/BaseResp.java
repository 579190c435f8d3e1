// Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk, not served by the registry): WeChat's answer to
// a request. The stand-in never makes one.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        /**
         * Only two codes here; the SDK's ErrCode also holds others, such as ERR_COMM (-1).
         */
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public abstract int getType();
}
