/*
 * Shows a list of strings, passed in with setItems, in a full-width dialog and reports which one
 * was tapped. The caller must call setItems and setListener before the dialog is first shown,
 * because onCreate hands items to the PolyphonicAdapter once and the item click calls the listener
 * without a null check.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.ui.adapter.PolyphonicAdapter;

public class PolyphonicDialog extends Dialog implements View.OnClickListener {

    Context context;
    ListView listView;
    TextView cancelTv;

    CodeCallback listener;
    PolyphonicAdapter adapter;
    String[] items;

    public PolyphonicDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Only the cancel view is registered with this listener, so any click that reaches here
        // just closes the dialog.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_polyphonic);
        getWindow().setLayout(ScreenUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        listView = findViewById(R.id.m_muilt_lv);
        cancelTv = findViewById(R.id.m_cancle_tv);

        cancelTv.setOnClickListener(this);

        adapter = new PolyphonicAdapter(context);
        adapter.setTexts(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position i is passed straight through, so 0 means the first string in
                // items; the dialog closes after reporting it.
                listener.onSelect(i);
                dismiss();
            }
        });
    }

    public void setListener(CodeCallback listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        this.items = items;
    }
}
