package com.my.peiyinapp.net.callback;

/**
 * The listener failure helpers of {@link LoginCallbacks}.
 */
public class CountDownHelper extends LoginCallbacks {
}
