// Stand-in for QiYu's Unicorn (com.qiyukf, not served by the registry). The customer-service service is not
// rebuilt: init starts nothing and the service page never opens.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
