package com.my.peiyinapp.base.download;

/**
 * The saved download lists of {@link TaskHolder}.
 */
public class DownloadTaskStore extends TaskHolder {
}
