/*
 * Carries one record's details as public fields: title, fee, duration, status, result and sample
 * links, anchor, background music, text and payment numbers.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * Every field is an int or a String, so the whole object can go through Java serialization.
 */
public class RealInfo implements Serializable {
	/**
	 * The int ID and the String id are separate fields, and nothing here links them.
	 */
	public int ID;
	public String id;
	public String title;
	public String telephone;
	public String textlength;
	public String fee;
	public String duration;
	public String status;
	public String resulturl;
	public String pureurl;
	public String note;
	public String videourl;
	public String samplename;
	public String sampleurl;
	public String auditionurl;
	public String anchorid;
	public String anchorname;
	public String anchorprice;
	public String bgmname;
	public String bgmurl;
	public String isaudition;
	public String text;
	public String anchorPic;
	public String mp3worksName;
	public String shareUrl;

	public String out_trade_no;//商家订单号
	public String originTradeNo;//原单号
	public String paid;

	public String giftcard;
}
