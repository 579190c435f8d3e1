/*
 * Two-option popup whose edit row reports 0 and whose add row reports 1 to a CodeCallback before
 * it dismisses itself. The constructor inflates the layout, registers this popup as the click
 * listener on both rows and sizes it to its content. setListener must be called before any tap.
 */
package com.my.peiyinapp.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.CodeCallback;

public class SetWorksPopup extends PopupWindow implements View.OnClickListener {

    CodeCallback listener;

    TextView editText;
    TextView addText;

    @Override
    public void onClick(View v) {
        // Ids other than the two rows fall through without reporting or dismissing.
        switch (v.getId()){
            case R.id.m_edit_tv:
                listener.onSelected(0);
                dismiss();
                break;
            case R.id.m_add_tv:
                listener.onSelected(1);
                dismiss();
                break;
        }
    }

    public void setListener(CodeCallback listener) {
        this.listener = listener;
    }

    public SetWorksPopup(Context context){
        super(context);
        View view = View.inflate(context, R.layout.dialog_set_works, null);

        addText = view.findViewById(R.id.m_add_tv);
        editText = view.findViewById(R.id.m_edit_tv);

        editText.setOnClickListener(this);
        addText.setOnClickListener(this);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, so it takes input focus while shown, and the transparent background leaves
        // only the inflated layout visible.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
    }
}
