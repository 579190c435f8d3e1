/*
 * Declares a dialog with one click handler, onViewClicked, which its view binding attaches to the
 * confirm and close views.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.view.View;

import butterknife.OnClick;

import com.my.peiyinapp.R;

public class ToSettingDialog extends Dialog {

    @OnClick({R.id.m_sure_tv,R.id.m_close_iv})
    public void onViewClicked(View view) {
        throw null;
    }

    protected ToSettingDialog() {
        super(null);
    }
}
