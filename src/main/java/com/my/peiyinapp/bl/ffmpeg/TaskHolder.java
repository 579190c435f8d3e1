package com.my.peiyinapp.bl.ffmpeg;

/**
 * Base of the ffmpeg tasks that report through their own listener; the same as BaseFfmpegTask.
 */
public class TaskHolder extends BaseFfmpegTask {
}
