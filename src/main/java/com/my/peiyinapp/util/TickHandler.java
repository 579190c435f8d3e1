package com.my.peiyinapp.util;

/**
 * The tick handler of {@link CallbackSupport}.
 */
public class TickHandler extends CallbackSupport {

    public TickHandler(TickListener l) {
        super(l);
    }
}
