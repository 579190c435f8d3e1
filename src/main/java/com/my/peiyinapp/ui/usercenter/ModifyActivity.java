/*
 * Shows one input whose hint depends on the "key_type" intent extra: 0 asks for a user name, 1 for
 * a phone number, 2 for a WeChat id. Back closes the screen and skip opens RegisterActivity.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;

public class ModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate before initView, defaulting to 0 when the extra is absent.
     */
    private int accountType;
    private EditText inputEdit;

    void initView(){
        setContentView(R.layout.activity_modify_info);
        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        inputEdit = (EditText)findViewById(R.id.input);
        // Any value other than 0, 1 or 2 leaves the hint from the layout.
        switch (accountType){
            case 0:
                inputEdit.setHint("请输入您的用户名");
                break;
            case 1:
                inputEdit.setHint("请输入您的手机号");
                break;
            case 2:
                inputEdit.setHint("请输入您的微信");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.skip:
                // This screen is not finished, so back from registration returns here.
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView, whose switch reads it.
        this.accountType = this.getIntent().getIntExtra("key_type", 0);
        initView();
    }
}
