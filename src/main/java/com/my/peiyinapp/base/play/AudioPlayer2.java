package com.my.peiyinapp.base.play;

/**
 * The one-shot url player of {@link CountDownHelper}.
 */
public class AudioPlayer2 extends CountDownHelper {

    public interface Listener extends CountDownHelper.Listener {
    }
}
