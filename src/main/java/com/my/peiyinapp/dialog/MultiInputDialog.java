/*
 * The text lives in a field until onCreate copies it into the edit box, and from then on sure and
 * play read it back from the box. onClick tells all five buttons apart by view id, and the delete
 * button asks through a tip dialog before clearing. Moving the delay slider rewrites delayText and
 * shows the pause label, and releasing it hides the label. The insert button later uses whatever
 * delayText was left. A text watcher keeps the character counter in step with the box.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.StringCallback;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.utils.strings.StringUtil;
import com.my.widget.DelayTimeView;
import app.media.core.util.TimeMarkerUtil;

/**
 * Text editing dialog. The sure button delivers the text through setText and the play button
 * through setCallback. Both close the dialog. The insert button puts the current pause marker at the
 * cursor.
 */
public class MultiInputDialog extends Dialog implements View.OnClickListener, DelayTimeView.OnDelayChangeListener {
    /**
     * Prefill set before onCreate; after sure or play it holds the text just handed out.
     */
    String text;
    TextView playView;
    DelayTimeView delayView;
    ImageView deleteView;
    EditText inputEdit;
    TextView sizeView;
    TextView progressView;
    TextView sureView;
    TextView cancelView;
    TextView insertView;
    StringCallback callback;
    Context context;

    /**
     * Marker inserted before the slider is moved. onDelayChanged replaces it.
     */
    String delayText = "[0.5秒]";

    public MultiInputDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_sure_tv:
                text = inputEdit.getText().toString();
                // setCallback must have been called before sure or play is clicked.
                callback.setText(text);
                dismiss();
                break;
            // Cancel only closes; the callback is never called.
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_play_tv:
                text = inputEdit.getText().toString();
                // Reads the box as sure does, but hands the text to setCallback instead.
                callback.setCallback(text);
                dismiss();
                break;
            case R.id.m_delete_iv:
                // Ask for confirmation only when there is text to clear.
                if (!StringUtil.isEmpty(inputEdit.getText().toString())) {
                    // Clearing goes through setText, so the watcher resets the counter to 0.
                    DialogUtils.showConditionalTip(context,
                            "温馨提示",
                            "是否要清除文本？",
                            "清除", "取消", new CommonTipsDialog.ButtonListener() {
                                @Override
                                public void onRightClick() {
                                    inputEdit.setText("");
                                }

                                @Override
                                public void onLeftClick() {

                                }
                            });
                }
                break;
            case R.id.m_insert_tv:
                // insert adds without replacing, so any selected text stays, and the watcher
                // updates the counter.
                int index = inputEdit.getSelectionStart();
                Editable edit = inputEdit.getText();//获取EditText的文字
                edit.insert(index, delayText);//光标所在位置插入文字

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //填充对话框的布局
        setContentView(R.layout.dialog_muilt_input);
        //初始化窗口
        Window window = getWindow();
        // Width is the full screen width; the height follows the content.
        window.setLayout(ScreenUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);

        inputEdit = findViewById(R.id.m_input_et);
        cancelView = findViewById(R.id.m_cancle_tv);
        sureView = findViewById(R.id.m_sure_tv);
        progressView = findViewById(R.id.m_progress_tv);
        delayView = findViewById(R.id.delay);
        insertView = findViewById(R.id.m_insert_tv);
        playView = findViewById(R.id.m_play_tv);
        deleteView = findViewById(R.id.m_delete_iv);
        sizeView = findViewById(R.id.m_size_tv);
        // onCreate runs once, on first show, so setText must be called before that to prefill the
        // field.
        inputEdit.setText(text);
        // All five buttons share onClick, which tells them apart by id.
        insertView.setOnClickListener(this);
        playView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        // The slider reports both each change and the release to this dialog.
        delayView.setProgressListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the whole field length, not the size of this change.
                sizeView.setText("字数 " + inputEdit.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher was added after the prefill, so it never fired for it. Set the initial count
        // here.
        sizeView.setText("字数 " + inputEdit.getText().length());
    }

    /**
     * Stores only; a dialog that was already created keeps what its box shows.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onDelayChanged(int delay) {
        // Values above 97 snap to 100 so the end of the slider reaches a full 10 seconds. The
        // delay counts tenths of a second: 25 gives "[2.5秒]" and "停顿2.5秒".
        if (delay > 97) {
            delay = 100;
        }
        // Shown on every change and hidden again only in onTouchReleased.
        progressView.setVisibility(View.VISIBLE);
        float progress = TimeMarkerUtil.divideFloat("" + delay, "" + 10, 2);
        delayText = "[" + AppUtils.formatDecimal("#.##", "" + progress) + "秒]";
        // Only the snapped 100 reaches 10. It shows as "停顿10秒" rather than "10.0".
        if (progress < 10) {
            progressView.setText("停顿" + AppUtils.formatDecimal("0.0", "" + progress) + "秒");
        } else {
            progressView.setText("停顿" + 10 + "秒");
        }
    }

    @Override
    public void onTouchReleased() {
        // delayText keeps its last value after release, so a later insert uses where the slider
        // was left.
        progressView.setVisibility(View.GONE);
    }

    /**
     * Sure and play both report through this callback.
     */
    public void setCallback(StringCallback callback) {
        this.callback = callback;
    }
}
