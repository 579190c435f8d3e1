/*
 * Contract for objects that display a given text to the user.
 */
package com.my.peiyinapp.listener;

public interface TextToaster {
    void showText(CharSequence text);
}
