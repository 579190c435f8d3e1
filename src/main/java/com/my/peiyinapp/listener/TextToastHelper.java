/*
 * Shows text as a toast through ToastUtils; show simply forwards to showToast.
 */
package com.my.peiyinapp.listener;

import com.hjq.toast.ToastUtils;

public final class TextToastHelper {

    public static void showToast(TextToaster toaster, CharSequence text) {
        ToastUtils.show(text);
    }

    public static void show(TextToaster toaster, CharSequence text) {
        showToast(toaster, text);
    }
}
