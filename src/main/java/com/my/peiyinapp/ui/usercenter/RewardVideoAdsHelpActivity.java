/*
 * Shows a static help screen for reward video ads from its layout; the only listener wired is on
 * the close view, which finishes the activity when tapped.
 */
package com.my.peiyinapp.ui.usercenter;

import android.os.Bundle;
import android.view.View;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;

public class RewardVideoAdsHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video_ads_help);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View view) {
                RewardVideoAdsHelpActivity.this.finish();
            }
        });
    }
}
