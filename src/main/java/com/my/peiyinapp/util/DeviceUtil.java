package com.my.peiyinapp.util;

/**
 * The screen helpers of {@link LoggerCallTask}.
 */
public class DeviceUtil extends LoggerCallTask {
}
