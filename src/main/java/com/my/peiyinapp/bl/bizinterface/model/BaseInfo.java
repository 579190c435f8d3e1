/*
 * Plain set of public request parameters naming the device, user, session, app and client, filled
 * in and read directly without accessors.
 */
package com.my.peiyinapp.bl.bizinterface.model;

/**
 * 基础参数信息
 */

public class BaseInfo {
    public String deviceid;      // 设备id

    public String userid;          // 用户id
    public String sid;             // 会话id
    public String appid;           // 应用id
    public String apiVersion;      // 接口版本的标识
    public String osid;            // 操作系统类型
    public String version;         // 程序版本
    public String ap;
    public String sign;            // 校验
    public String sha1;

    public String lg;              // 语言
    public String ua;
    public String df;
    /**
     * Defaults to true for every new instance until set otherwise.
     */
    public boolean deductGold = true;
}
