/*
 * Holds string identifiers and order details gathered for reporting, mostly through plain setters
 * and getters, but many getters read a field other than the one their name or matching setter
 * suggests, so trace each pair by field before changing it. The oaid and the android id (kept in
 * the osId field) are loaded lazily from PrefsUtil and written back there when set non-empty, and
 * their MD5 digests are computed on first read and cached. describeEmptyFields stays silent until
 * setEnabled(true), then lists each of seventeen getters that yields an empty value, which also
 * triggers those lazy loads.
 */
package com.fenvero.common.deviceinfo;

import com.my.peiyinapp.util.Md5Utils;
import com.fenvero.common.utils.PrefsUtil;
import com.fenvero.common.utils.StringUtil;

/**
 * 收集的设备信息
 */
public class DeviceInfo {
    private String df;
    private String uaValue;
    private String sid;
    private String sha1;
    private String ap;
    private String deviceId;
    private String uag;
    private String appId;
    private String appIdValue;
    private String appKey;
    private String osId;
    private String lg;
    private String version;
    private String ua;
    private String uagValue;
    private String uagAlias;
    private String androidIdMd5;
    /**
     * Filled by getAndroidIdMd5 from getAndroidId; getAndroidIdMd5Cache returns the ua field
     * instead.
     */
    private String androidIdMd5Cache;

    private String oaid;
    private String oaidMd5;//oaid的md5

    private String userId;
    private String androidId;
    private String sha1Value;
    private String trackId;
    private String token;
    private String secret;
    // 上报地址与订单信息
    private String reportUrl;
    private String productId;
    private String orderNo;
    private String payValue;
    private String imei;
    private String ip;
    private String idfa;

    /**
     * False by default, so describeEmptyFields and getSummary return an empty string until
     * enabled.
     */
    private boolean enabled = false;

    public void setToken(String token) {
        this.token = token;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Null means not yet loaded: the first call reads the stored value with an empty-string
     * default, so the field becomes non-null and the store is not read again unless setOaid(null)
     * resets it.
     */
    public String getOaid() {
        if (oaid == null) {
            oaid = (String) PrefsUtil.get("KEY_OAID", "");
        }
        return oaid;
    }

    /**
     * Returns the value written by setAndroidId; the value from setUserId comes back from
     * getUaValue.
     */
    public String getUserId() {
        return androidId;
    }

    /**
     * Returns the value from setUagValue; setUag's value is read by getUagAlias and setUagAlias's
     * by getUagValue.
     */
    public String getUag() {
        return uagValue;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAp() {
        return appKey;
    }

    public void setSha1Value(String sha1Value) {
        this.sha1Value = sha1Value;
    }

    public String getSha1Value() {
        return sha1Value;
    }

    public void setUagValue(String uagValue) {
        this.uagValue = uagValue;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setAppKey(String ap) {
        this.appKey = ap;
    }

    /**
     * Returns the value written by setAp; setDeviceId's value is read by getLg.
     */
    public String getDeviceId() {
        return ap;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSha1() {
        return sha1;
    }

    public void setUag(String uag) {
        this.uag = uag;
    }

    public void setAppIdValue(String appIdValue) {
        this.appIdValue = appIdValue;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the value from setAndroidIdMd5, not the digest computed in getAndroidIdMd5.
     */
    public String getSid() {
        return androidIdMd5;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }

    /**
     * Returns the value from setAppId; getAppId reads the one from setAppIdValue.
     */
    public String getOsId() {
        return appId;
    }

    /**
     * Computes the digest only while the cache is empty; setOsId does not clear it, so a digest
     * stays until setAndroidIdMd5Cache replaces it.
     */
    public String getAndroidIdMd5() {
        if (StringUtil.isEmpty(androidIdMd5Cache)) {
            androidIdMd5Cache = Md5Utils.md5(getAndroidId());
        }
        return androidIdMd5Cache;
    }

    public String getAppId() {
        return appIdValue;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    /**
     * Reads the osId field that setOsId writes, not the one from setAndroidId, loading it from
     * KEY_ANDROID once while null, as getOaid does.
     */
    public String getAndroidId() {
        if (osId == null) {
            osId = (String) PrefsUtil.get("KEY_ANDROID", "");
        }
        return osId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLgValue() {
        return lg;
    }

    public String getVersion() {
        return version;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public String getUa() {
        return uaValue;
    }

    public String getUaValue() {
        return userId;
    }

    public void setAndroidIdMd5(String androidIdMd5) {
        this.androidIdMd5 = androidIdMd5;
    }

    public void setAndroidIdMd5Cache(String androidIdMd5Cache) {
        this.androidIdMd5Cache = androidIdMd5Cache;
    }

    /**
     * Returns the value written by setUa, not the cached digest.
     */
    public String getAndroidIdMd5Cache() {
        return ua;
    }

    public void setUagAlias(String uagAlias) {
        this.uagAlias = uagAlias;
    }

    /**
     * Same lazy caching as getAndroidIdMd5, over getOaid; setOaid leaves the cached digest in
     * place.
     */
    public String getOaidMd5() {
        if (StringUtil.isEmpty(oaidMd5)) {
            oaidMd5 = Md5Utils.md5(getOaid());
        }
        return oaidMd5;
    }

    public String getDf() {
        return df;
    }

    public String getUagAlias() {
        return uag;
    }

    public String getUagValue() {
        return uagAlias;
    }

    /**
     * Persists only non-empty values but always assigns the field: null makes the next
     * getAndroidId reload from the store, while an empty string is returned as is.
     */
    public void setOsId(String osId) {
        if (StringUtil.isNotEmpty(osId)) {
            PrefsUtil.put("KEY_ANDROID", osId);
        }
        this.osId = osId;
    }

    public void setUaValue(String uaValue) {
        this.uaValue = uaValue;
    }

    /**
     * Same rule as setOsId, under the key getOaid reads.
     */
    public void setOaid(String oaid) {
        if (StringUtil.isNotEmpty(oaid)) {
            PrefsUtil.put("KEY_OAID", oaid);
        }
        this.oaid = oaid;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Returns the value from setSid, which describeEmptyFields reports as trackId.
     */
    public String getTrackIdAlias() {
        return sid;
    }

    /**
     * Returns the value from setDeviceId; setLg's value is read by getLgValue.
     */
    public String getLg() {
        return deviceId;
    }


    // 检测是否有打点字段为空
    public String describeEmptyFields() {
        if (!enabled) {
            return "";
        }
        // Labels are appended in this fixed order, each ending in a semicolon; when every getter
        // is non-empty the result is empty, the same as when disabled.
        StringBuilder sb = new StringBuilder();
        if (StringUtil.isEmpty(getSha1())) {
            sb.append("sha1为空;");
        }
        if (StringUtil.isEmpty(getDf())) {
            sb.append("df为空;");
        }
        if (StringUtil.isEmpty(getUserId())) {
            sb.append("userid为空;");
        }
        if (StringUtil.isEmpty(getSid())) {
            sb.append("sid为空;");
        }
        if (StringUtil.isEmpty(getDeviceId())) {
            sb.append("deviceid为空;");
        }
        if (StringUtil.isEmpty(getOsId())) {
            sb.append("osid为空;");
        }
        if (StringUtil.isEmpty(getLg())) {
            sb.append("lg为空;");
        }
        if (StringUtil.isEmpty(getVersion())) {
            sb.append("version为空;");
        }
        if (StringUtil.isEmpty(getUa())) {
            sb.append("ua为空;");
        }
        if (StringUtil.isEmpty(getAp())) {
            sb.append("ap为空;");
        }
        if (StringUtil.isEmpty(getAppId())) {
            sb.append("appid为空;");
        }
        if (StringUtil.isEmpty(getUag())) {
            sb.append("uag为空;");
        }
        // The four checks below may read PrefsUtil and fill the digest caches, so this method
        // changes state.
        if (StringUtil.isEmpty(getOaid())) {
            sb.append("oaid为空;");
        }
        if (StringUtil.isEmpty(getOaidMd5())) {
            sb.append("oaidmd5为空;");
        }
        if (StringUtil.isEmpty(getAndroidId())) {
            sb.append("androidid为空;");
        }
        if (StringUtil.isEmpty(getAndroidIdMd5())) {
            sb.append("androididmd5为空;");
        }
        if (StringUtil.isEmpty(getTrackIdAlias())) {
            sb.append("trackId为空;");
        }
        return sb.toString();
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOutTradeNo() {
        return orderNo;
    }

    public void setPayValue(String payValue) {
        this.payValue = payValue;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIp() {
        return ip;
    }

    public String getIdfa() {
        return idfa;
    }

    /**
     * Same result as describeEmptyFields.
     */
    public String getSummary() {
        return describeEmptyFields();
    }
}
