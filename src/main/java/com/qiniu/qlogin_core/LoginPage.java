/*
 * Mutable login-screen settings, reached through QUIConfig.loginPage. The dialog and status-bar
 * configs start null, customLayoutID starts at -1 and the privacy list starts empty.
 */
package com.qiniu.qlogin_core;

import java.util.LinkedList;
import java.util.List;

public class LoginPage {
    public static final String DEFAULT_CHECK_TIP_TEXT = "请同意隐私协议";
    public DialogStyleConfig dialogStyleConfig = null;

    public StatusBarConfig statusBarConfig = null;

    public boolean isVerticalActivity = true;

    public String actInAnimalResName = "";

    public String actOutAnimalResName = "";

    public int customLayoutID = -1;

    public PrivacyAlertDialogBuilder privacyAlertDialogBuilder = null;
    /**
     * Defaults to a prompt asking the user to agree to the privacy agreement.
     */
    public String checkTipText = DEFAULT_CHECK_TIP_TEXT;
    public List<Privacy> privacyList = new LinkedList<Privacy>();
    public String privacyTextTip = "";
    public PrivacyClickListener privacyClickListener = null;
}
