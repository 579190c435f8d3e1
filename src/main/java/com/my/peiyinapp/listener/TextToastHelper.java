package com.my.peiyinapp.listener;

import com.hjq.toast.u7bd9u7aa7u6803u84dfu8d44_2;

public final class TextToastHelper {

    /**
     * The text goes straight to the com.hjq.toast call below.
     */
    public static void showToast(TextToaster toaster, CharSequence text) {
        u7bd9u7aa7u6803u84dfu8d44_2.塱悀郩勵壈暠桕刴沵丞(text);
    }

    public static void show(TextToaster toaster, CharSequence text) {
        showToast(toaster, text);
    }
}
