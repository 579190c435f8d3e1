package com.my.player;

/**
 * 播放器基类。
 */
public abstract class PlayerBase extends MediaItem {

}
