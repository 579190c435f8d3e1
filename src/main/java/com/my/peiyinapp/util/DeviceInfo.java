package com.my.peiyinapp.util;

/**
 * The device globals of {@link CountDownHelper}.
 */
public class DeviceInfo extends CountDownHelper {
}
