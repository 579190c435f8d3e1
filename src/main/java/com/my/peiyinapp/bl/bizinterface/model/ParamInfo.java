/*
 * Groups public string fields for contact details, saved login state and synthesis settings, set
 * and read directly with no validation.
 */
package com.my.peiyinapp.bl.bizinterface.model;

public class ParamInfo {
    //business
    public String email;
    public String name;
    public String qq;
    public String weixin;
    public String telephone;
    public String sex;

    //用户信息保存状态
    public String authname;
    public String authtype;
    public String authpassword;
    public String authunionid;

    //synthetic

    public String photo;
    public String text;
    public String isSrt;
    public String audioUrl;
    /**
     * Timing values are held as strings, and nothing in this class parses or checks them.
     */
    public String beforeTextTime;
    public String afterTextTime;
    public String textInterval;
    public String loopTime;
}
