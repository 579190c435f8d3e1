package com.my.peiyinapp.net.callback;

/**
 * A (code, message) result; {@link StatusCallback} is one.
 */
public interface AudioFileUtils {
    void onSuccess(int code, String message);
}
