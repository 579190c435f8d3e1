// Stand-in for the carrier SDK's ToolUtils (com.sdk.base.api, not served by the registry). One-key sign-in is not
// rebuilt, so there is no cache to clear.
package com.sdk.base.api;

import android.content.Context;

public class ToolUtils {

    public static void clearCache(Context context) {
    }
}
