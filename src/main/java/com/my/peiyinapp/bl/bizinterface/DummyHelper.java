/*
 * Holds one static handle method, taking a bitmap callback and a string, whose body does nothing.
 */
package com.my.peiyinapp.bl.bizinterface;

public final class DummyHelper {

    public static void handle(final WeChatHelper.BitmapCallback converter, final String data) {
    }
}
