// Stand-in for QiYu's StatusBarNotificationConfig (com.qiyukf, not served by the registry): notification options.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
