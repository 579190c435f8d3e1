/*
 * Subclasses run as a Thread and define how they start (startMix, which receives the Listener) and
 * how they stop (cacel); the Listener's callbacks carry no details.
 */
package com.my.peiyinapp.bl.tts;

/**
 * A thread that writes a finished work to a file and reports the outcome to its Listener.
 */
public abstract class BaseManager extends Thread {

    public interface Listener {
        void onSuccess();

        void onError();
    }

    /**
     * Starts the thread, reporting to listener.
     */
    public abstract void startMix(Listener listener);

    public abstract void cacel();
}
