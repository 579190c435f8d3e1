/*
 * The text lives in activity_md5_intro, and the only behaviour is the back button closing the
 * screen.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;

/**
 * Tells what a file's MD5 is and why the MD5 tool changes it.
 */
public class Md5IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_intro);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
    }
}
