/*
 * Screen that shows an open or a download icon depending on whether the package com.my.peiying is
 * installed, and checks again on each resume. When the package is installed, tapping the icon
 * starts that package's SplashActivity through an explicit MAIN intent; otherwise it opens a web
 * page with a VIEW intent. The back button finishes the screen.
 */
package com.my.peiyinapp.ui.main;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;

import app.media.core.AppInstallUtil;

public class PeiyingActivity extends BaseActivity implements View.OnClickListener{

    TextView titleView;
    ImageView actionImageView;
    boolean isInstalled;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.m_click_iv){
            Intent mIntent = new Intent("android.intent.action.MAIN");
            // isInstalled is refreshed in onResume, so an install or removal made elsewhere is seen
            // when this screen returns.
            if (isInstalled) {
                // The explicit component targets that one activity in the other package, so no
                // chooser is involved.
                ComponentName cn = new ComponentName("com.my.peiying", "com.my.peiying.ui.main.SplashActivity");
                mIntent.setComponent(cn);
                startActivity(mIntent);
            } else {
                String url = "http://www.dubbing.example/";
                // Overrides the MAIN action set in the constructor, so one intent serves both
                // branches.
                mIntent.setAction("android.intent.action.VIEW");
                Uri contentUri = Uri.parse(url);
                mIntent.setData(contentUri);
                startActivity(mIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peiying);
        titleView = (TextView) findViewById(R.id.title);
        actionImageView = (ImageView) findViewById(R.id.m_click_iv);

        View button = findViewById(R.id.back);
        button.setOnClickListener(this);
        actionImageView.setOnClickListener(this);

        titleView.setText("视频配音");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here rather than in onCreate, and the first resume comes before any tap is possible,
        // so the flag always has a value when clicked.
        isInstalled = AppInstallUtil.isAppInstalled(this, "com.my.peiying");
        if (isInstalled) {
            actionImageView.setImageResource(R.mipmap.icon_open_peiying);
        } else {
            actionImageView.setImageResource(R.mipmap.icon_download_peiying);
        }
    }
}
