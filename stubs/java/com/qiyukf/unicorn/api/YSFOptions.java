// Stand-in for QiYu's YSFOptions (com.qiyukf, not served by the registry): the options handed to Unicorn.init.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SDKEvents sdkEvents;
}
