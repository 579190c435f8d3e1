/*
 * Serializable record of one download (source, local path, MD5, progress lengths, status and
 * origin) that DownloadManage reads and updates in place.
 */
package com.my.peiyinapp.base.download;

import java.io.Serializable;

public class DownloadTask implements Serializable {
	private static final long serialVersionUID = 2062254293479346432L;

	public String id;
	public int rawId;
	public String url;
	public String localPath;
	public String md5;
	public String name;
	public String size;
	public String extension;

	public TaskStatus status = TaskStatus.Waiting;
	public int score;
	public float downloadedLength = 0;
	/**
	 * Stays 100 until the downloader reports the content length.
	 */
	public float totalLength = 100;
	public TaskFrom taskFrom = TaskFrom.Store;

	public enum TaskFrom {
		Store, Local, Raw
	}

	public enum TaskStatus {
		Waiting, Downloading, Paused, Finished, Failed
	}

}
