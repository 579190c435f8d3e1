/*
 * Stand-in for the Aliyun player SDK's AliPlayerFactory (com.aliyun.player): makes an AliPlayer that plays through
 * android.media.MediaPlayer.
 */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    // The trace id names the player in Aliyun's log service, which is not rebuilt
    public static AliPlayer createAliPlayer(Context context, String traceId) {
        return new AliPlayer();
    }
}
