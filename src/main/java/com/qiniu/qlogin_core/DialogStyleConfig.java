/*
 * Dialog look settings, defaulting to half dim, a 300 by 500 size, zero offsets and no bottom
 * anchoring.
 */
package com.qiniu.qlogin_core;

public class DialogStyleConfig {
    public float dialogDimAmount = 0.5f;
    public int  dialogWidth = 300;
    public int  dialogHeight= 500;
    public int dialogX = 0;
    public Boolean isDialogBottom = false;
    public int dialogY = 0;
}
