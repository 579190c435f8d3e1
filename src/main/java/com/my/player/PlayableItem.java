/*
 * Abstract base that declares no members; it only holds the nested enum of the source kinds a
 * playable item can come from.
 */
package com.my.player;

public abstract class PlayableItem {

    /**
     * Kinds of audio source, from synthesized speech, resources and network or local files to raw
     * PCM data and assets.
     */
    public enum PlayableItemType {
        /**
         * tts合成语音
         */
        Type_TTS,
        /**
         * tts合成语音
         */
        Type_TTS2,
        /**
         * 资源
         */
        Type_Res,
        /**
         * network
         */
        Type_Network,
        /**
         * url
         */
        Type_Url,
        /**
         * local
         */
        Type_Local,
        /**
         * pcm
         */
        Type_PCM,
        /**
         * 多段pcm
         */
        Type_MultiPCM,
        /**
         * AssetFileDescriptor。
         */
        Type_Assets;
    }

}
