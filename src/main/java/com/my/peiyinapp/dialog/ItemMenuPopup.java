/*
 * Shows a small wrap-content popup with three text options and turns a tap on one into a number
 * passed to a CodeCallback. The constructor inflates dialog_set, makes this popup the click
 * listener of each option and sizes the window. setListener must be given a callback before the
 * user taps, because onClick calls it directly.
 */
package com.my.peiyinapp.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.CodeCallback;

/**
 * 列表详情菜单
 *
 */
public class ItemMenuPopup extends PopupWindow implements View.OnClickListener {
    TextView editText, shareText, deleteText;
    CodeCallback listener;

    public ItemMenuPopup(Context context) {
        super(context);

        View view = View.inflate(context, R.layout.dialog_set, null);
        shareText = view.findViewById(R.id.m_share_tv);
        editText = view.findViewById(R.id.m_edit_tv);
        deleteText = view.findViewById(R.id.m_del_tv);

        shareText.setOnClickListener(this);
        editText.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key input, such as the back key, while it is shown.
        setFocusable(true);

        // The transparent drawable keeps the window itself invisible, so only the inflated layout
        // shows.
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.transparent));
        setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        // The code comes from the view id: share sends 0, edit sends 1 and delete sends 2. The
        // callback has to read the same numbers.
        switch (v.getId()) {
            case R.id.m_share_tv:
                listener.onSelect(0);
                break;
            case R.id.m_edit_tv:
                listener.onSelect(1);
                break;
            case R.id.m_del_tv:
                listener.onSelect(2);
                break;
        }
    }

    public void setListener(CodeCallback listener) {
        this.listener = listener;
    }

}
