/*
 * Stand-in for the Aliyun player SDK's IPlayer (com.aliyun.player): the listeners and modes the app uses.
 */
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

public interface IPlayer {

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    // States: 2 prepared, 3 paused, 4 playing, 5 stopped, 6 completed, 7 error
    interface OnStateChangedListener {
        void onStateChanged(int state);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingEnd();

        void onLoadingProgress(int percent, float netSpeed);
    }

    enum RotateMode {
        ROTATE_0
    }

    enum MirrorMode {
        MIRROR_MODE_NONE
    }
}
