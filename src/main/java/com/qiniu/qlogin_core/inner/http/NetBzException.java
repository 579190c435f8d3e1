/*
 * Unchecked exception that carries a business code and an HTTP code beside its message. Both codes
 * stay zero until their setters run, because the only public constructor takes just the message.
 */
package com.qiniu.qlogin_core.inner.http;

public final class NetBzException extends RuntimeException {
    private int bzCode;
    private int httpCode;

    private NetBzException() {
    }

    public NetBzException(String message) {
        super(message);
    }

    public final int getBzCode() {
        return this.bzCode;
    }

    public final void setBzCode(int bzCode) {
        this.bzCode = bzCode;
    }

    public final int getHttpCode() {
        return this.httpCode;
    }

    public final void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
