/*
 * A single callback taking an integer code and a message.
 */
package com.my.peiyinapp.net.callback;

/**
 * A (code, message) result; {@link StatusCallback} is one.
 */
public interface CodeMessageCallback {
    void onSuccess(int code, String message);
}
