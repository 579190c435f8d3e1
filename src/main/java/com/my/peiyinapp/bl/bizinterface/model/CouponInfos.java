/*
 * coupo holds the same type. end_time and endtime are separate fields, and nothing here fills one
 * from the other.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * A coupon of the user; coupo holds the user's coupons in the config reply.
 */
public class CouponInfos implements Serializable {
    public List<CouponInfos> coupo;
    public String desc;
    public String price;
    public String start_time;
    public String end_time;
    public String endtime;
}
