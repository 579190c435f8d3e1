package com.my.player;

/**
 * 枚举：播放的内容
 */
public enum PlayerType {
	/**
	 * tts合成语音
	 */
	TypeTTS,
	/**
	 * 网络音乐
	 */
	TypeNetMusic,
	/**
	 * 本地音乐
	 */
	TypeLocalMusic,
	/**
	 * 资源音乐
	 */
	TypeResMusic,
	/**
	 * pcm音乐
	 */
	TypePCM,
    /**
     * AssetFileDescriptor。
     */
    TypeAssets;
}
