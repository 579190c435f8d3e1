package com.my.peiyinapp.common.config;

import com.my.peiyinapp.common.analytics.ConfigManager;

/**
 * The server settings of {@link ConfigManager}.
 */
public class AppConfig extends ConfigManager {
}
