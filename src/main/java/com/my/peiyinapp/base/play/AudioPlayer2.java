/*
 * Adds only a Listener subtype, so UrlPlayer.setListener accepts either interface.
 */
package com.my.peiyinapp.base.play;

/**
 * The one-shot url player of {@link UrlPlayer}.
 */
public class AudioPlayer2 extends UrlPlayer {

    public interface Listener extends UrlPlayer.Listener {
    }
}
