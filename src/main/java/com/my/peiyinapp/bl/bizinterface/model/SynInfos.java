package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Result of a synthesis task: audio and subtitle URLs in plain and oss forms, plus the frame
 * count.
 */
public class SynInfos {
    //renwuId rawMp3Url srtUrl
	public String taskId;
	public String rawMp3Url;// 原始url
	public String srtUrl;// 字幕url
	public String intactRawUrl;// 原始url
	public List<String> serverUri; //文件列表

	public int totalFrames; //总的帧数；
	public String ossMp3Url;
	public String ossLrcUrl; // 字幕文件
	public String lrcUrl;//拼装字幕url
	public String intactOssUrl;
}
