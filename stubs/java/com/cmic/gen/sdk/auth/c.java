// Stand-in for China Mobile's SDK settings class `c` (com.cmic.gen.sdk, not served by the registry).
package com.cmic.gen.sdk.auth;

public class c {

    public static void setDebugMode(boolean debug) {
    }
}
