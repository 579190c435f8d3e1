/*
 * Adds no methods of its own to SimpleCallback.
 */
package com.my.peiyinapp.core.callback;

import com.my.peiyinapp.net.callback.SimpleCallback;

public interface ActionCallback extends SimpleCallback {
}
