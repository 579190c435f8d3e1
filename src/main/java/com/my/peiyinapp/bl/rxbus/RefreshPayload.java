/*
 * General event body for the bus. tag names the kind of refresh; for example, RecordService posts
 * one with "start_record" on the "refresh" tag. state is a free integer. The other fields hold
 * whatever data a given tag needs and stay null unless their setter is called.
 */
package com.my.peiyinapp.bl.rxbus;

import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.db.TTSData;

import java.util.List;

public class RefreshPayload {
    public String tag;
    public int state;
    private TTSData ttsData;
    /**
     * Package-visible, and also exposed through its getter and setter.
     */
    Mp3Info mp3Info;
    private String text;
    /**
     * cloudList and details are separate lists of the same type, each with its own accessors.
     */
    private List<CloudDetails> cloudList;
    private List<CloudDetails> details;
    private CouponInfos couponInfo;
    /**
     * Only tag is required; state defaults to 0.
     */
    public RefreshPayload(String tag){
        this.tag=tag;
    }

    public String getText() {
        return text;
    }

    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }

    public CouponInfos getCouponInfo() {
        return couponInfo;
    }

    public void setDetails(List<CloudDetails> details) {
        this.details = details;
    }

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public List<CloudDetails> getCloudList() {
        return cloudList;
    }

    public TTSData getTtsData() {
        return ttsData;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTtsData(TTSData ttsData) {
        this.ttsData = ttsData;
    }

    public void setCouponInfo(CouponInfos couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setCloudList(List<CloudDetails> cloudList) {
        this.cloudList = cloudList;
    }

    public List<CloudDetails> getDetails() {
        return details;
    }
}
