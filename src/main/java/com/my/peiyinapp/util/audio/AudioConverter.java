package com.my.peiyinapp.util.audio;

import com.my.peiyinapp.bl.db.TTSData;

/**
 * Holds the record that the recording screen is making.
 */
public class AudioConverter {
    private static final AudioConverter instance = new AudioConverter();
    private TTSData ttsInfo;

    public static AudioConverter getDefault() {
        return instance;
    }

    public void setTtsInfo(TTSData ttsInfo) {
        this.ttsInfo = ttsInfo;
    }
}
