/*
 * Callback that a player invokes when it is prepared, completes, fails or reports progress.
 */
package com.my.player;

/**
 * 播放的回调接口
 */
public interface PlayerCallback {
	public void onPrepared2();

	public void onCompletion2();

	public void onError2();

	public void onProgress();
}
