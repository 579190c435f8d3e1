/*
 * Serializable record with public fields for one content item, covering audio and music URLs,
 * text, anchor, timing and volume values, and user and reply data. Fields are read and written
 * directly. Most timing values are strings, while musicVolumeRatio and textVolumeRatio are floats
 * and replaynum is an int.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

public class CloudDetails implements Serializable{
    public String  descinfo;
    public String  audiourl;
    public String  action;
    public String  targetid;
    public String  tablename;
    public String lrcurl;
    public String  ischeck;
    public String musicname;
    public String  ablumid;
    public String  anchorstyle;
    public String iconurl;
    public String  workid;
    public String  anchorImgUrl;
    public String  info;

    public String  reason;
    public String  time;
    public String  musicurl;
    public String  musicEndTime;        //背景音乐结束时间
    /**
     * A float field, so it defaults to 0.0 rather than null when never assigned; textVolumeRatio
     * behaves the same.
     */
    public float  musicVolumeRatio;
    public String  loopTime;            //循环次数
    public String  status;
    public String  language;
    public String  id;
    public String  musicStartTime;        //背景音乐裁剪起始时间
    public String loaclfilepath;
    public String  mBgmContinue;//背景音乐是否单次播放
    public String  order;
    public String  speed;
    public String  description;
    public String  textlength;
    public String  afterTextTime;          //文字之后的时间
    public String  anchordegree;
    public String  typename;
    public String textInterval;        //文字间隔
    public String  usericon;
    public float  textVolumeRatio;    //配音音量比例
    public String  shareurl;
    public String  username;
    public String  anchorid;
    public String  actionuserid;         //触发行为的userid
    public String  volDec;

    public String  noticenum;
    public String  actionusername;
    public String  text;
    public String  anchorVolume;
    public String  replayid;
    public String  fee;
    public String  beforeTextTime;       //文字之前的时间
    public String  title;
    public String  anchor;
    public String  totaltime;
    public String  type;
    public String  checkerid;
    public String  floor;
    public String  replayname;
    public int  replaynum;
    public String  isrelpay;
    public String  targettype;
    public String  authorid;
    /**
     * Self-typed list, so records can form a tree: each child can hold its own list, and
     * serializing one record writes its whole nested list.
     */
    public List<CloudDetails>  list;
    public String  checkstatus;
    public String  row;
    public String  worknum;
    public String  belongid;
    public String  userid;

}
