/*
 * Lets the user enter or edit the dub text for an order, then hands it to DubActivity with the
 * RealInfo this screen was opened with. The box is prefilled from realInfo.text, a counter shows
 * the current length, and empty text blocks the next step with a toast. Like the other steps it
 * finishes itself when moving on and closes on an RxBus "refresh" event tagged "finish".
 */
package com.my.peiyinapp.ui.real;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.utils.strings.StringUtil;

import app.media.core.util.ToastUtil;

/**
 * 上传
 */
public class MakeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order received under "realInfo"; onCreate reads its text field, so the caller must supply
     * it.
     */
    RealInfo realInfo;

    TextView titleTv;//标题
    TextView nextTv;//下一步
    ImageView backIv;//返回
    EditText inputEt;//输入框
    TextView sizeTv;//数字
    ImageView deleteIv;//清除

    /**
     * Text read when Next was pressed; this is what gets sent on as "content".
     */
    String text;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_iv:
                // Clearing fires the TextWatcher, so the counter drops to 0字.
                inputEt.setText("");
                break;
            case R.id.m_next_tv:
                text = inputEt.getText().toString();
                // Empty input stops here with a toast and the screen stays open.
                if (StringUtil.isEmpty(text)) {
                    ToastUtil.show(this, "请上传配音文字!");
                    return;
                }
                Intent intent = new Intent(this, DubActivity.class);
                intent.putExtra("content", text);
                intent.putExtra("realInfo", realInfo);
                startActivity(intent);
                // Finishing here means Back from DubActivity does not return to this editor.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        // ADJUST_RESIZE makes the window resize when the keyboard opens instead of the layout
        // being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        RxBus.get().register(this);
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");

        RelativeLayout title_layout = findViewById(R.id.title_layout);
        backIv = findViewById(R.id.m_back_iv);
        titleTv = findViewById(R.id.m_title_tv);
        deleteIv = findViewById(R.id.m_delete_iv);
        inputEt = findViewById(R.id.m_input_et);
        sizeTv = findViewById(R.id.m_size_tv);
        nextTv = findViewById(R.id.m_next_tv);

        titleTv.setText("上传配音文字");
        backIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        // Text is prefilled only when the order already carries some.
        if (!StringUtil.isEmpty(realInfo.text)) {
            inputEt.setText(realInfo.text);
        }
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole current text rather than the changed span: after typing 你好 the
                // counter shows 2字.
                sizeTv.setText(inputEt.getText().length() + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag(value = "refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload payload) {
        switch (payload.tag) {
            case "finish":
                finish();
                break;
        }
    }

}
