/*
 * Serializable holder for MP3 stream properties that Mp3Parser fills in and callers read back,
 * such as sample rate, channel layout, frame size and frame count. A few setters store a derived
 * code instead of the raw argument.
 */
package com.welretix.codec;

import java.io.Serializable;

/**
 * mp3文件解码信息类，封装mp3解码后的相关信息 
 */
public class Mp3Infos implements Serializable {

	private static final long serialVersionUID = 824177297005127783L;
	private int mFrameCount = 0;
	private int mBitsPerSample;
	private long mBitRate;
	private int mSampleBit;
	private int mFrameSize;
	private int mChannel;
	private int mBitsFormat;
	/**
	 * Holds the raw channel number passed to setChannel, while mChannel holds a derived code. The
	 * field starts at 1 until setChannel is called.
	 */
	private int mChannelCount = 1/* 1代表单声道,2代表双声道 */;
	private int mFileHeaderLength = 0;

	public long getBitRate() {
		return mBitRate;
	}

	public int getBitsPerSample() {
		return mBitsPerSample;
	}

	public int getChannel() {
		return mChannel;
	}

	public int getChannelCount() {
		return mChannelCount;
	}

	public int getFileHeaderLength() {
		return mFileHeaderLength;
	}

	public int getFormat() {
		return mBitsFormat;
	}

	public int getFrameCount() {
		return mFrameCount;
	}

	public int getFrameSize() {
		return mFrameSize;
	}

	public int getSampleBit() {
		return mSampleBit;
	}

	public void setBitrate(long bitrate) {
		this.mBitRate = bitrate;
	}

	public void setBitsPerSample(int bitswidth) {
		if (bitswidth >= 16) {
			mBitsFormat = 2;
		} else {
			mBitsFormat = 3;
		}
		mBitsFormat = 2;
		mBitsPerSample = 16;
	}

	public void setChannel(int channel) {
		// Two or more channels give code 3 and anything lower gives 2. For example, setChannel(2)
		// stores mChannel 3 and mChannelCount 2.
		if (channel >= 2) {
			mChannel = 3/* 代表双声道 */;
		} else {
			mChannel = 2/* 代表单声道 */;
		}
		this.mChannelCount = channel;
	}

	public void setFileHeaderLength(int mFileHeaderLength) {
		this.mFileHeaderLength = mFileHeaderLength;
	}

	public void setFrameCount(int count) {
		this.mFrameCount = count;
	}

	public void setFrameSize(int mFrameSize) {
		this.mFrameSize = mFrameSize;
	}

	public void setSampleBit(int samplebit) {
		this.mSampleBit = samplebit;
	}
}
