/*
 * Shows the dubbing text with every character that has several readings made clickable. A tap
 * opens a dialog of that character's readings, the chosen one is written into the text in
 * parentheses right after the character, and the whole text is re-rendered. The text field is the
 * only state: the dialog callback edits it and showText rebuilds all spans from it, so span
 * positions always match the current text. Confirming saves the text and posts a refresh, while
 * back only closes.
 */
package com.my.peiyinapp.ui.tts;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.PolyphonicDialog;
import com.my.peiyinapp.net.callback.CodeCallback;

import java.util.HashMap;
import java.util.Map;

import app.media.core.util.PrefsHelper;

/**
 * 多音字：文本里的多音字可点，选定读音后以“字(拼音)”标在字后；确定后文本回到配音页
 */
public class PolyphonicActivity extends BaseActivity implements View.OnClickListener {

    TextView inputView;
    String text;
    /**
     * Character to its readings, from R.array.polyphonic_words ("行:xing2,hang2").
     */
    Map<Character, String[]> words = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polyphonic);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_sure_tv).setOnClickListener(this);
        for (String word : getResources().getStringArray(R.array.polyphonic_words)) {
            // substring(2) skips the character and its colon, so "行:xing2,hang2" maps '行' to
            // ["xing2", "hang2"].
            words.put(word.charAt(0), word.substring(2).split(","));
        }
        text = getIntent().getStringExtra("input");
        if (text == null) {
            text = "";
        }
        inputView = (TextView) findViewById(R.id.m_input_tv);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        inputView.setMovementMethod(LinkMovementMethod.getInstance());
        showText();
    }

    private void showText() {
        SpannableString span = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            final String[] readings = words.get(text.charAt(i));
            if (readings != null) {
                // A final copy of the loop position is needed so each span's click handler gets
                // its own character index.
                final int index = i;
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        choose(index, readings);
                    }
                }, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        inputView.setText(span);
    }

    private void choose(final int index, final String[] readings) {
        PolyphonicDialog dialog = new PolyphonicDialog(this);
        dialog.setItems(readings);
        dialog.setListener(new CodeCallback() {
            @Override
            public void onSelect(int code) {
                // A reading already marked after the character is replaced.
                int end = index + 1;
                // Example: in "行走", picking "xing2" at index 0 gives "行(xing2)走". Picking "hang2"
                // again finds '(' at 1 and ')' at 7, so end becomes 8 and the text becomes
                // "行(hang2)走".
                if (end < text.length() && text.charAt(end) == '(' && text.indexOf(')', end) > 0) {
                    end = text.indexOf(')', end) + 1;
                }
                text = text.substring(0, index + 1) + "(" + readings[code] + ")" + text.substring(end);
                showText();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_sure_tv) {
            // The home screen reloads its text from "cache" on "txtInput".
            PrefsHelper.putString(this, "cache", text);
            RxBus.get().post("refresh", new RefreshPayload("txtInput"));
        }
        // Both back and confirm close the screen, but only confirm hands the text back.
        finish();
    }
}
