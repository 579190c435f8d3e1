/*
 * Plain holder for a response: body data, HTTP and business codes, request ID, message.
 */
package com.qiniu.qlogin_core.inner.mode;

public class HttpResp {
    public String  data;
    public int httpCode;
    public int bzCode;
    public String requestID;
    public String message;
}
