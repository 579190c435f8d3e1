/*
 * One eagerly created instance, shared through getDefault, holds a single TTSData that setTtsInfo
 * replaces, null included, with no locking.
 */
package com.my.peiyinapp.util.audio;

import com.my.peiyinapp.bl.db.TTSData;

/**
 * Holds the record that the recording screen is making.
 */
public class CurrentTtsHolder {
    private static final CurrentTtsHolder instance = new CurrentTtsHolder();
    private TTSData ttsInfo;

    public static CurrentTtsHolder getDefault() {
        return instance;
    }

    public void setTtsInfo(TTSData ttsInfo) {
        this.ttsInfo = ttsInfo;
    }
}
