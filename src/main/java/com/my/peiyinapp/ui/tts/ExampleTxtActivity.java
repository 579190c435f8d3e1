/*
 * Puts the example-text title on the shared activity_example_txt layout and attaches a single
 * TextSamplesFragment to its container.
 */
package com.my.peiyinapp.ui.tts;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.fragment.TextSamplesFragment;

/**
 * 文案示例，内容为 TextSamplesFragment；返回键交给它处理
 */
public class ExampleTxtActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_txt);
        ((TextView) findViewById(R.id.title)).setText(R.string.example_txt_title);
        // After recreation, super.onCreate has already restored the fragment, so looking it up
        // first avoids stacking a second copy.
        TextSamplesFragment fragment = (TextSamplesFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = new TextSamplesFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        // The fragment must implement View.OnClickListener. This covers both a new and a restored
        // instance.
        findViewById(R.id.back).setOnClickListener(fragment);
    }
}
