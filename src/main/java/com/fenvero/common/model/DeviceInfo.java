package com.fenvero.common.model;

/**
 * com.fenvero.common.deviceinfo.DeviceInfo under the name the application fills it by.
 */
public class DeviceInfo extends com.fenvero.common.deviceinfo.DeviceInfo {
}
