/*
 * General response holder with public fields. flash_result and sentences nest further Data
 * objects, so one instance can hold a tree of results.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class Data {
    public String code;
    public String message;
    public String timestamp;

    public String Appkey;
    public long ExpireTime;
    public String Token;
    public String SessionId;

    public String authorization;

    public Data flash_result;

    public String descinfo;     // 说明
    public String status;       // 状态
    public String text;         // 阿里语音识别的文字

    public List<Data> sentences;        // 阿里语音的每句话
    public List<ChargeInfo> product;    // 金币充值
    public List<RealInfo> order;        // 订单

    public List<CloudDetails> data;
}
