package com.my.peiyinapp.common.util;

import com.my.peiyinapp.util.DeviceInfo;

/**
 * The device globals of {@link DeviceInfo}.
 */
public class AppConfig extends DeviceInfo {
}
