package com.my.peiyinapp.core.callback;

import com.my.peiyinapp.net.callback.LoginCallbacks;

/**
 * The listener failure helpers of {@link LoginCallbacks}.
 */
public class FailureHandler extends LoginCallbacks {
}
