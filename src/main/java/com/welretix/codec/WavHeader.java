/*
 * Public fields for a PCM WAV header, written by writeTo as one RIFF header with "fmt " and "data"
 * chunks. The caller fills every field first.
 */
package com.welretix.codec;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 根据wav帧头构造格式进行设置，各参数定义参考wav帧头格式定义
 */
public class WavHeader {
	
	public int chunkSize;
	public int fmtChunkSize;
	public short audioFormat;
	public short numChannels;
	public int sampleRate;
	public int byteRate;
	public short blockAlign;
	public short bitsPerSample;
	public int dataSize;
	
	/**
	 * Writes the 44-byte header in field order. RandomAccessFile writes numbers big-endian, so
	 * each int and short is byte-reversed to give the little-endian layout WAV needs.
	 */
	public void writeTo(RandomAccessFile out) throws IOException {
		
		out.writeBytes("RIFF");
		
		out.writeInt(Integer.reverseBytes(chunkSize));
		
		out.writeBytes("WAVE");
		
		out.writeBytes("fmt ");
		out.writeInt(Integer.reverseBytes(fmtChunkSize));
		
		out.writeShort(Short.reverseBytes(audioFormat));

		out.writeShort(Short.reverseBytes(numChannels));
		
		out.writeInt(Integer.reverseBytes(sampleRate));
		
		/* 字节位置小端优先 */
		out.writeInt(Integer.reverseBytes(byteRate));

		out.writeShort(Short.reverseBytes(blockAlign));

		out.writeShort(Short.reverseBytes(bitsPerSample));

		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(dataSize));
	}
}
