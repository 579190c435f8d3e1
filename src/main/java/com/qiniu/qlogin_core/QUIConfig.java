/*
 * Groups the login-page and privacy-page settings; both fields start null.
 */
package com.qiniu.qlogin_core;

public class QUIConfig {

    public LoginPage loginPage;
    public PrivacyPage privacyPage;
}
