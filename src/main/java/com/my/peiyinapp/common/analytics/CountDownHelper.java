package com.my.peiyinapp.common.analytics;

/**
 * The server settings of {@link ConfigManager}.
 */
public class CountDownHelper extends ConfigManager {
}
