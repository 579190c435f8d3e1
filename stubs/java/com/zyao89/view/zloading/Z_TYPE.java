// Stand-in for ZLoading's Z_TYPE (com.zyao89.view.zloading, not served by the registry): the loading animation kinds.
package com.zyao89.view.zloading;

/**
 * A single animation kind.
 */
public enum Z_TYPE {
    CIRCLE_CLOCK
}
