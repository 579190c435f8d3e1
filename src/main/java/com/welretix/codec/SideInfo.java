/*
 * Returns the side-info byte count: MPEG 1 (code 3) gives 17 for mono and 32 otherwise; other
 * versions give 9 and 17.
 */
package com.welretix.codec;

/**
 * 计算mp3帧中 side info 的长度
 */
public class SideInfo {

	public static final int getSideInfoSize(int FirstHeader, int channeltype) {
		if (channeltype == 3) {
			if (FirstHeader == 3) {
				return 8 * 2 + 1;
			}
			return 8 + 1;
		} else {
			if (FirstHeader == 3) {
				return 15 + 17;
			}
			return 16 + 1;
		}
	}
}
