/*
 * Keeps one shared MediaPlayer in a static field and drives it through static calls, so all
 * callers share a single playback. play creates the player on first use, or resets it for reuse,
 * then loads the url and prepares it asynchronously; it never starts playback itself, so start
 * must come after preparation. release frees the player and clears the field so the next play
 * builds a new one.
 */
package com.my.peiyinapp.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

// 应用级单例MediaPlayer，播放音频文件
public class AudioPlayer {
    /**
     * Null before the first play and again after release.
     */
    private static MediaPlayer player;

    /* 开始播放音频 */
    public static void start() {
        // Precondition: play has run and preparation has finished, since the field is null before
        // the first play.
        player.start();
    }

    /* 暂停播放音频 */
    public static void pause() {
        // The checks make pause a no-op when no player exists or nothing is playing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /* 释放播放器 */
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /* 播放指定地址的音频，并设置准备完成后和播放结束后执行的侦听 */
    public static void play(String url, MediaPlayer.OnPreparedListener onPreparedListener, MediaPlayer.OnCompletionListener onCompletionListener) {
        // 初始化MediaPlayer
        if (player == null) {
            // The error listener is attached only here, when a fresh player is built.
            player = new MediaPlayer();
            // 给MediaPlayer添加错误监听器
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // 出错时重置MediaPlayer
                    player.reset();
                    // Returning false makes MediaPlayer go on to call the completion listener, so
                    // an error ends playback the same way a normal finish does.
                    return false;
                }
            });
        } else {
            // 已经初始化过，直接重置
            player.reset();
        }
        // The player reaches this point idle, either new or just reset, which setDataSource
        // requires.
        try {
            // 设置音频流类型
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置完成监听器
            player.setOnCompletionListener(onCompletionListener);
            // 设置MediaPlayer播放的数据
            player.setDataSource(url);
            // 准备播放
            player.prepareAsync();
            // 设置播放的声音大小
            player.setVolume(1, 1);
            // 设置准备监听器
            player.setOnPreparedListener(onPreparedListener);
        } catch (Exception e) {
            // 出错时重置MediaPlayer，并像错误监听器返回false时一样通知完成监听器
            player.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    }
}
