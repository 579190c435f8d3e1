/*
 * Holds a QR code link with its lifetime in seconds and an absolute expiry time. The class also
 * nests itself through data, matching the wrapped response shape in its doc comment.
 */
package com.my.peiyinapp.bl.bizinterface.model;

public class WxQrCodeBean {

    /**
     * data : {"expire_in":3600,"qr_code":"https://files.example/qr_code.png"}
     */

    private int expire_in;//过期秒数
    private String qr_code;//二维码
    private long expire_time;//过期时间

    public WxQrCodeBean data;

    public int getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public WxQrCodeBean getData() {
        return data;
    }

    public void setData(WxQrCodeBean data) {
        this.data = data;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    /**
     * Turns seconds into a millisecond deadline: expire_in 3600 at time T gives T + 3,600,000.
     * Call it after expire_in is set, or the deadline equals now.
     */
    public void initExpireTime() {
        this.expire_time = System.currentTimeMillis() + expire_in * 1000;
    }

}
