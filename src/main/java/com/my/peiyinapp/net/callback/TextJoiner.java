/*
 * Declares nothing of its own; it is a LoginListener under another name.
 */
package com.my.peiyinapp.net.callback;

public interface TextJoiner extends LoginListener {
}
