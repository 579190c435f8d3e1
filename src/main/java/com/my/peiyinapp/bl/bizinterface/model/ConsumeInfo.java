/*
 * Serializable record of a user id, coins, membership status and end times, plus further values,
 * all held as public string fields read and written directly.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

public class ConsumeInfo implements Serializable {
    public String userid;         // 用户id
    public String coins;        // 金币
    public String viptextnum;
    public String viptextsize;
    public String vipStatus;   //会员状态
    public String vipDays;        //会员天数
    public String vipendtime;   //会员结束
    public String descinfo;      // 状态描述
    public String status;        //状态

    public String coinsupdateindex;
    public String viptextnumMonth;
    /**
     * Holds nested ConsumeInfo entries of the same type, so one record can contain a list of
     * further records.
     */
    public List<ConsumeInfo> textlength;
    public String deladsnew;
    public String upsvipmonths;
    public String time;
    public String freetextnum;
    public String isinsvip;
    public String freetextsize;
    public String viplimit;
    public String sviptextnumMonth;
    public String svipendtime;
    public String isshowtext;
    public String svipDays;
    public String sviplimit;
}
