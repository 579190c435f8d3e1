/*
 * Dialog base that acts as its own click listener with an empty handler, and holds a mutable
 * static defaultMode starting at 1.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BaseDialog extends Dialog implements View.OnClickListener {

    public static int defaultMode = 1;

    protected BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {

    }
}
