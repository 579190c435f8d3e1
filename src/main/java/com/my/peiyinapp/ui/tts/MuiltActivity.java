/*
 * Shows MuiltFragment under the multi-voice title, reusing activity_example_txt, and closes on the
 * back arrow.
 */
package com.my.peiyinapp.ui.tts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.fragment.MuiltFragment;

/**
 * 多人配音，内容为 MuiltFragment；主播和文本由 AppPrefs.getVoicePersons 带入
 */
public class MuiltActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_txt);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.muilt_title);
        // Only a fresh start adds the fragment. After recreation the FragmentManager restores it,
        // and adding it again would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MuiltFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view has this listener, so any click finishes the activity.
        finish();
    }
}
