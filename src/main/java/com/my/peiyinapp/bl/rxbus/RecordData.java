/*
 * Adds no state or behavior; both arguments pass straight to the AudioDataEvent constructor.
 */
package com.my.peiyinapp.bl.rxbus;

/**
 * The "record" event as the record tab subscribes to it; as an AudioDataEvent it also reaches the
 * record screen.
 */
public class RecordData extends AudioDataEvent {
    public RecordData(short[] samples, int count) {
        super(samples, count);
    }
}
