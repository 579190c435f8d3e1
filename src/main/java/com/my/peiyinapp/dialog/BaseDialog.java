package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * onClick here does nothing, so subclasses override it to handle taps.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    public static int defaultMode = 1;

    protected BaseDialog() {
        super(null);
    }

    @Override
    public void onClick(View view) {

    }
}
