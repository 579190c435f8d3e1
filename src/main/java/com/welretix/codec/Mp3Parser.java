/*
 * Extracts MP3 stream properties from a file. parse calls findSyncOffset to skip an ID3v2 tag.
 * parseFrame then slides forward until a valid frame header is found, decodes its bit fields and
 * computes the first frame's byte length from the tables. It reads that frame so findFrameCount
 * can take a frame count from a Xing or Info tag. The results go into an Mp3Infos, and null is
 * returned when no header is found or an exception occurs.
 */
package com.welretix.codec;

import java.io.File;
import java.io.RandomAccessFile;

public class Mp3Parser {

	// versionIndex, Layer, BitRate
	final static public int BITRATE_TABLE[][][] = {
			{ { 0, /* Free */
			32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 }, /*
																				 * Layer
																				 * I
																				 */
			{ 0, /* Free */
			32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 }, /*
																			 * Layer
																			 * II
																			 */
			{ 0, /* Free */
			32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 } } /*
																				 * Layer
																				 * III
																				 */
			,
			{ { 0, /* Free */
			32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 }, /*
																				 * Layer
																				 * I
																				 */
			{ 0, /* Free */
			8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 }, /*
																			 * Layer
																			 * II
																			 */
			{ 0, /* Free */
			8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } } /*
																				 * Layer
																				 * III
																				 */
	};
	/**
	 * Indexed by the 2-bit version field and then the 2-bit frequency field. Row 1 and column 3
	 * are zeros for the reserved codes.
	 */
	public static int SAMPLE_RATE_TABLE[][] = { { 11025, 12000, 8000, 0 }, /*
																			 * MPEG
																			 * 2.5
																			 */
			{ 0, 0, 0, 0 }, /* reserved */
			{ 22050, 24000, 16000, 0 }, /* MPEG 2.0 */
			{ 44100, 48000, 32000, 0 }, /* MPEG 1.0 */
	};

	/**
	 * Set by parseFrame to 0 for MPEG 1 (version field 3) and to 1 otherwise. It selects the
	 * BITRATE_TABLE block and doubles the Layer III divisor.
	 */
	private int versionIndex = 0;

	/**
	 * Each pass skips a 4-byte header, then 2 CRC bytes when ProtectBit is 0, then the side info,
	 * and checks for "Xing" or "Info" in any letter case. If the tag is found and bit 0 of its
	 * flags word is set, the next 4 bytes are returned as the frame count. Otherwise the result is
	 * 0.
	 */
	private int findFrameCount(byte[] firstframe, int FristFrameSize,
			int Version, /* MPEG Version */
			int layer, /* MPEG Layer */
			int ProtectBit, /* Protect Bit */
			int channeltype /* Channel type : 00 stereo , 01 j_stereo 10 dual_channel , 11 mono */

	) {

		int offset = FristFrameSize;
		long maxsize = firstframe.length;
		boolean VBR_Headerfound = false;
		// looking for "xing" + "info" for VBR header
		while (offset + 4 < maxsize && VBR_Headerfound == false) {

			offset += 4;
			int side_sz = SideInfo.getSideInfoSize(Version, channeltype);
			/* 跳过 两个字节的CRC检测数据 */
			if (ProtectBit == 0) {
				offset += 2;
			}
			/* 跳过 side info 长度， 计算 offset 位置 */
			offset += side_sz;

			if (offset + 4 < maxsize) {
				if ((firstframe[offset] == 'x' || firstframe[offset] == 'X')
						&& (firstframe[offset + 1] == 'i' || firstframe[offset + 1] == 'I')
						&& (firstframe[offset + 2] == 'n' || firstframe[offset + 2] == 'N')
						&& (firstframe[offset + 3] == 'g' || firstframe[offset + 3] == 'G')) {
					VBR_Headerfound = true;
					break;
				} else if ((firstframe[offset] == 'i' || firstframe[offset] == 'I')
						&& (firstframe[offset + 1] == 'n' || firstframe[offset + 1] == 'N')
						&& (firstframe[offset + 2] == 'f' || firstframe[offset + 2] == 'F')
						&& (firstframe[offset + 3] == 'o' || firstframe[offset + 3] == 'O')) {
					VBR_Headerfound = true;
					break;
				}

			}
		}

		if (VBR_Headerfound) {
			/* 跳过 4 个字节的标识 */
			offset += 4;
			if (offset + 8 < maxsize) {
				if ((firstframe[offset + 3] & 0x01) != 0) {
					offset += 4;
					// 标志最低位置位时，读取其后 4 个字节的帧数
					return readBigEndianInt(firstframe, offset);
				}
			}
		}

		return 0;
	}

	/**
	 * 使用大端优先算法读取 offset 下的 int 值
	 * 
	 * @param data
	 * @param offset
	 * @return [offset,offset+4]的数据
	 */
	private int readBigEndianInt(byte[] data, int offset) {
		// offset++ 相当于offet=offset+1，然后返回原来offset
		int high = (data[offset++] & 0xff) << 8 | (data[offset++] & 0xff);
		// Combines two 16-bit halves. For example, bytes FF FB 90 64 give 0xFFFB9064.
		int low = (data[offset++] & 0xff) << 8 | (data[offset++] & 0xff);
		return high << 16 | low;
	}

	public Mp3Infos parseFrame(File mp3file, int FristFrameAbsoluteOffset) {

		int Version, Layer, BitRate, Frquency, PaddingBit, ProtectBit, channeltype, FristFrameSize;
		byte[] FrameHead = new byte[4];
		int Offset = 0;

		try {
			RandomAccessFile randomAccessFile = new RandomAccessFile(mp3file,
					"r");
			Mp3Infos Infos = new Mp3Infos();
			do {
				randomAccessFile.seek(FristFrameAbsoluteOffset + Offset);
				// 读取 4 个字节的 mp3 帧头
				randomAccessFile.read(FrameHead);
				int head = readBigEndianInt(FrameHead, 0);
				Version = (head >> 19) & 0x3;
				// Precedence makes this (4 - (head >> 17)) & 3, which maps the layer bits 01, 10,
				// 11 to 3, 2, 1 and maps 00 to 0.
				Layer = 4 - (head >> 17) & 0x3;
				BitRate = (head >> 12) & 0xf;
				Frquency = (head >> 10) & 0x3;
				ProtectBit = (head >> 16) & 0x1;
				channeltype = (head >> 6) & 0x3;
				PaddingBit = (head >> 9) & 0x1;

				/* 判断是否有头部信息 */
				while (((head & ~((1 << 21) - 1)) != ~((1 << 21) - 1))
						|| Version == 1 || Layer == 0
						|| BitRate == 15
						|| BitRate == 0 /* free type */
						|| ((head >> 10) & 0x3) == 0x3
				/* reserved */
				) {
					// The scan moves one byte at a time until the top 11 bits are all set and no
					// field holds a reserved or free value. After 20000 bytes it gives up and
					// returns null.
					Offset++;
					if (Offset >= 20000) {
						randomAccessFile.close();
						return null;
					}
					randomAccessFile.seek(FristFrameAbsoluteOffset + Offset);
					randomAccessFile.read(FrameHead);
					// 读取 4 个字节的帧头
					head = readBigEndianInt(FrameHead, 0);
					Version = (head >> 19) & 0x3;
					Layer = 4 - (head >> 17) & 0x3;
					BitRate = (head >> 12) & 0xf;
					Frquency = (head >> 10) & 0x3;
					ProtectBit = (head >> 16) & 0x1;
					channeltype = (head >> 6) & 0x3;
					PaddingBit = (head >> 9) & 0x1;
				}
				if (!((Version == 3) || (Version == 2) || (Version == 0))
						|| BitRate < 0 || BitRate >= 15 || Frquency < 0
						|| Frquency >= 3) {
					int i;
					do {
						i = FristFrameAbsoluteOffset + 4;
						if (i >= 4) {
							break;
						}
						Offset++;
					} while (((int) FrameHead[0] & 0xFF) != 0xff || ((int) FrameHead[1] & 0x80) != 0x80);
					if (i >= randomAccessFile.length()) {
						randomAccessFile.close();
						return null;
					}
				} else {
					break;
				}
			} while (true);

			versionIndex = Version == 3 ? 0 : 1;

			switch (Layer) { // 计算桢长
			case 0x01:
				FristFrameSize = BITRATE_TABLE[versionIndex][0][BitRate]
						* 12000
						/ SAMPLE_RATE_TABLE[Version][Frquency] + PaddingBit;
				FristFrameSize <<= 2;
				break;
			case 0x02:
				FristFrameSize = BITRATE_TABLE[versionIndex][1][BitRate]
						* 144000
						/ SAMPLE_RATE_TABLE[Version][Frquency] + PaddingBit;
				break;
			case 0x03:
				FristFrameSize = BITRATE_TABLE[versionIndex][2][BitRate]
						* 144000
						/ (SAMPLE_RATE_TABLE[Version][Frquency] << (versionIndex))
						+ PaddingBit;
				break;
			default:
				FristFrameSize = 0;
			}

			/*
			 * 计算 Mp3Infos 中的 mSampleBit // mChannelCount //
			 * mBitsPerSample // mFrameSize // mFrameCount
			 */
			int samplebit = SAMPLE_RATE_TABLE[Version][Frquency];
			int channel = (channeltype == 0x3 ? 1 : 2);
			// This is the bitrate in kbps looked up from the table, not a sample width.
			int bitswidth = BITRATE_TABLE[versionIndex][Layer - 1][BitRate];
			int framesize = FristFrameSize;
			int VBR_frameCount = 0;
			// The read starts at the same Offset where the sync search stopped, so findFrameCount
			// scans from the frame header at index 0.
			byte[] firstFrame = new byte[framesize];
			randomAccessFile.seek(FristFrameAbsoluteOffset + Offset);
			randomAccessFile.read(firstFrame);
			VBR_frameCount = findFrameCount(firstFrame,
					0, Version, Layer, ProtectBit,
					channeltype);

			Infos.setSampleBit(samplebit);
			Infos.setChannel(channel);
			Infos.setBitsPerSample(bitswidth);
			Infos.setFrameSize(framesize);
			Infos.setFrameCount(VBR_frameCount);

			randomAccessFile.close();
			return Infos;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * If the file starts with "ID3", the tag size is rebuilt from four 7-bit bytes and 10 is added
	 * for the tag header. For example, size bytes 00 00 02 01 give 257, so the scan starts at 267.
	 * The result is 0 without a tag, and -1 on exception or when no 0xFF sync is found.
	 */
	public int findSyncOffset(File mp3file) {
		try {
			byte[] head = new byte[10];
			int offset = 0;

			RandomAccessFile randomAccessFile = new RandomAccessFile(mp3file,
					"r");
			randomAccessFile.read(head);
			if (head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
				int tagSize = 0;
				tagSize = (head[6] & 0x7f) << 21;
				tagSize |= (head[7] & 0x7f) << 14;
				tagSize |= (head[8] & 0x7f) << 7;
				tagSize |= (head[9] & 0x7f);
				offset += tagSize + 10;
				while (offset + 4 <= mp3file.length()) {
					randomAccessFile.seek(offset);
					randomAccessFile.read(head);
					if (((int) head[0] & 0xFF) == 0xFF
							&& ((int) head[1] & 0x80) == 0x80) {
						randomAccessFile.close();
						return offset;
					}
					offset++;
				}
			} else {
				randomAccessFile.close();
				return 0;
			}
			randomAccessFile.close();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return -1;
	}

	/**
	 * A negative sync offset means failure and yields null without parsing.
	 */
	public Mp3Infos parse(File mp3file) {
		int AbsoluteOffset = findSyncOffset(mp3file);
		if (AbsoluteOffset >= 0) {
			return parseFrame(mp3file, AbsoluteOffset);
		}
		return null;
	}

}
