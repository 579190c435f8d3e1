package com.my.peiyinapp.common.util;

import com.my.peiyinapp.util.PermissionUtils;

/**
 * The permission helpers of {@link PermissionUtils}.
 */
public class SettingsStore extends PermissionUtils {
}
