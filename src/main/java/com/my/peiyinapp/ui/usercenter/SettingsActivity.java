/*
 * Shows a titled settings screen with a back icon that closes it and one row that opens
 * UnregisterActivity through its launch method. Both taps come through this activity's onClick.
 */
package com.my.peiyinapp.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;

/**
 * Settings of the mine tab; its entry is account deletion.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_unregister_ll:
                UnregisterActivity.launch(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.m_title_tv)).setText(R.string.settings_title);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_unregister_ll).setOnClickListener(this);
    }
}
