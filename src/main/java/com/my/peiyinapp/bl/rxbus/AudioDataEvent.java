/*
 * Carries a buffer of 16-bit audio samples together with a count supplied alongside it.
 */
package com.my.peiyinapp.bl.rxbus;

public class AudioDataEvent {
    private short[] samples;
    private int count;

    public AudioDataEvent(short[] samples, int count) {
        this.samples = samples;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public short[] getSamples() {
        return samples;
    }
}
