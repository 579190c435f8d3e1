package com.my.peiyinapp.net.analytics;

import com.my.peiyinapp.common.analytics.ConfigManager;

/**
 * The server settings of {@link ConfigManager}.
 */
public class ShareUrlConfig extends ConfigManager {
}
