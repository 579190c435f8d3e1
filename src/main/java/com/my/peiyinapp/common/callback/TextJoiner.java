package com.my.peiyinapp.common.callback;

import com.my.peiyinapp.net.callback.LoginListener;

public interface TextJoiner extends LoginListener {
}
