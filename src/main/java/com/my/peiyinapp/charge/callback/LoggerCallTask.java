/*
 * Declares no members of its own and only inherits CodeCallback's contract under another type
 * name.
 */
package com.my.peiyinapp.charge.callback;

import com.my.peiyinapp.net.callback.CodeCallback;

public interface LoggerCallTask extends CodeCallback {
}
