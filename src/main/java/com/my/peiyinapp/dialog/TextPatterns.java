package com.my.peiyinapp.dialog;

/**
 * Holders of the toast helper that BindPhoneDialog reaches through them.
 */
public class TextPatterns {

    public static class PatternHolder {

        public static class Pattern2 {

            public static class ToastUtil extends app.media.core.util.ToastUtil {
            }
        }
    }
}
