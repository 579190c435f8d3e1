package com.welretix.codec;

import java.io.RandomAccessFile;

/**
 * 该类用于写入wav文件头
 */

public class WavWriter {

	/**
	 * 向文件写入wav文件头
	 * @param output 写入wav文件头的目标文件
	 * @param dataLen pcm数据长度大小，除去附加描述信息的长度
	 * @param channelCount 通道数
	 * @param sampleBit 采样率
	 * @param format 每个采样的位数
	 * @throws Exception
	 */
	static public void writeWavHeader(RandomAccessFile output, int dataLen, int channelCount, int sampleBit, int format) throws Exception {
		WavHeader header = new WavHeader();
		// The RIFF size counts all bytes after its own 8: 36 header bytes plus the data; e.g. 1000
		// data bytes gives 1036.
		header.chunkSize = 36 + dataLen;
		header.fmtChunkSize = 16;
		header.bitsPerSample = (short) format;
		// Any count other than 1 is written as two channels.
		if (channelCount == 1) {
			header.numChannels = 1;
		} else {
			header.numChannels = 2;
		}
		header.audioFormat = 1;
		header.sampleRate = sampleBit;
		// e.g. 2 channels at 16 bits give blockAlign 4 and, at 44100 Hz, byteRate 176400.
		header.blockAlign = (short) (header.numChannels * header.bitsPerSample / 8);
		header.byteRate = header.sampleRate * header.blockAlign;
		header.dataSize = dataLen;
		header.writeTo(output);
	}
}
