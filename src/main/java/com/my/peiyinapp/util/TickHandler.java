/*
 * Adds nothing to BaseTickHandler; the listener goes straight to its constructor.
 */
package com.my.peiyinapp.util;

/**
 * The tick handler of {@link BaseTickHandler}.
 */
public class TickHandler extends BaseTickHandler {

    public TickHandler(TickListener l) {
        super(l);
    }
}
