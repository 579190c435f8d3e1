package com.my.peiyinapp.common.callback;

import com.my.peiyinapp.net.callback.LoginCallbacks;

/**
 * The listener failure helpers of {@link LoginCallbacks}.
 */
public class CallbackHelper extends LoginCallbacks {
}
