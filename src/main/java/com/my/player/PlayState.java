package com.my.player;

/**
 * 枚举：播放状态。
 */
public enum PlayState {
	/**
	 * 未初始化
	 */
	UNINIT,
	/**
	 * 已初始化、准备就绪。
	 */
	READY,
	/**
	 * 准备中。
	 */
	PREPARE,
	/**
	 * 正在打开文件/音乐资源。
	 */
	OPENING,
	/**
	 * 播放进行中
	 */
	PLAYING,
	/**
	 * 播放暂停
	 */
	PAUSED;
}
