/*
 * Declares a single no-argument action callback for callers to implement.
 */
package com.my.peiyinapp.net.callback;

public interface ActionCallback {
    void onAction();
}
