/*
 * Returns System.currentTimeMillis, which jumps if the device clock is changed.
 */
package com.my.peiyinapp.dialog2;

public class ClockUtil {

    /**
     * Wall-clock time, so a countdown window holds across restarts of the screen.
     */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }
}
