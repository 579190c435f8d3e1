package com.my.peiyinapp.common.util;

import com.my.peiyinapp.util.DebugConfig;

/**
 * The debug log of {@link DebugConfig}.
 */
public class TimeUtil extends DebugConfig {
}
