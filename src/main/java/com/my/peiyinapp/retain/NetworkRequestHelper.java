/*
 * The nested subclass adds nothing, and its inherited getInstance still returns the base market
 * RetainReporter.
 */
package com.my.peiyinapp.retain;

/**
 * Holds the milestone reporter under the name its callers use.
 */
public class NetworkRequestHelper {

    public static class RetainReporter extends com.my.peiyinapp.retain.market.RetainReporter {
    }
}
