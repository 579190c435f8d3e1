package com.my.peiyinapp.common.callback;

import com.my.peiyinapp.net.callback.CodeCallback;

public interface LoggerCallTask extends CodeCallback {
}
