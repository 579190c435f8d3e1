/*
 * Shows the dubbing-process step between text entry and order placing: it reads the text and
 * RealInfo from its Intent, shows a fixed image and title, and on the make button forwards both
 * extras to RealNeedsAcitivity and closes itself. It also closes when a "finish" event arrives on
 * the RxBus "refresh" tag, so it stays registered from onCreate until onDestroy.
 */
package com.my.peiyinapp.ui.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.util.ImageLoaderBuilder;

/**
 * 配音页
 */
public class DubActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order received under the "realInfo" extra and passed on unchanged; null if the caller sent
     * none.
     */
    RealInfo realInfo;
    /**
     * Dub text received under "content"; it is only forwarded, never shown here.
     */
    String content;
    ImageView picIv;
    TextView titleTv;
    Button makeBtn;
    ImageView backIv;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_make_btn:
                Intent intent = new Intent(this, RealNeedsAcitivity.class);
                intent.putExtra("content", content);
                intent.putExtra("realInfo", realInfo);
                startActivity(intent);

                // Finishing after starting the next screen takes this step off the back stack, so
                // Back from RealNeedsAcitivity skips it.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub);
        // Registered before anything else so onRefresh can receive events; the unregister in
        // onDestroy stops the bus from holding a finished activity.
        RxBus.get().register(this);

        content = getIntent().getStringExtra("content");
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");

        backIv = findViewById(R.id.m_back_iv);
        titleTv = findViewById(R.id.m_title_tv);
        picIv = findViewById(R.id.m_pic_iv);
        makeBtn = findViewById(R.id.m_make_btn);

        ImageLoaderBuilder imageLoader = ImageLoaderBuilder.with(this);
        imageLoader.applyDefaults();
        imageLoader.load("https://assets.example/realVoice/resource/realVoice.png");
        imageLoader.into(picIv);

        titleTv.setText("配音流程");
        makeBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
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
        // Only the "finish" tag acts here; other payloads on the "refresh" channel are ignored.
        switch (payload.tag) {
            case "finish":
                finish();
                break;
        }
    }
}
