/*
 * Declares one callback reporting whether an operation succeeded.
 */
package com.my.peiyinapp.net.callback;

public interface BooleanCallback {
    void onResult(boolean success);
}
