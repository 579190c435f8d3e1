package com.my.peiyinapp.common.net;

import com.my.peiyinapp.net.callback.LoginCallbacks;

/**
 * The listener failure helpers of {@link LoginCallbacks}.
 */
public class CountDownHelper extends LoginCallbacks {
}
