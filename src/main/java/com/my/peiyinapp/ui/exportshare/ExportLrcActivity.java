/*
 * Shows a bottom-anchored sheet, as wide as the screen, that exports one TTSData item as a file, a
 * link or a card. Callers launch it through start, which puts the TTSData into the intent.
 * onCreate reads the TTSData back and hands it to the ExportShareManager2 singleton before
 * building the view. After that, each button click passes only an ExportType, and the manager
 * works on the data that was set earlier.
 */
package com.my.peiyinapp.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ExportShareManager2;

public class ExportLrcActivity extends BaseActivity implements View.OnClickListener {
    private TTSData ttsData;

    /**
     * The window is resized after setContentView. Its width comes from Display.getWidth, which
     * gives the screen width in pixels, and its height wraps the content.
     */
    private void initView() {
        setContentView(R.layout.activity_export_lrc);
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        getWindow().setAttributes(p); // 设置生效
        getWindow().setGravity(Gravity.BOTTOM);

        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sendfile_btn).setOnClickListener(this);
        findViewById(R.id.sendlink_btn).setOnClickListener(this);
        findViewById(R.id.sendcard_btn).setOnClickListener(this);
    }

    /**
     * Launch errors are printed and swallowed, so the caller gets no signal when the start fails.
     * The extra key must match the one onCreate reads, and the caller's onActivityResult sees
     * request code 1000.
     */
    public static void start(Activity ctx, TTSData ttsData) {
        try {
            Intent i = new Intent(ctx, ExportLrcActivity.class);
            i.putExtra("key_tts_data", ttsData);
            ctx.startActivityForResult(i, 1000);
            ctx.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No data is passed here. The export depends on onCreate having already called setTtsData on
     * the same singleton.
     */
    private void exportByType(BaseShareExportVoiceDataManage.ExportType exportType) {
        ExportShareManager2.getInstance(this).export(exportType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitBtn:
                finish();
                // Called right after finish, so the close animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            case R.id.sendfile_btn:
                exportByType(BaseShareExportVoiceDataManage.ExportType.ExportFileType);
                break;
            case R.id.sendlink_btn:
                exportByType(BaseShareExportVoiceDataManage.ExportType.ExportLinkType);
                break;
            case R.id.sendcard_btn:
                exportByType(BaseShareExportVoiceDataManage.ExportType.ExportCardType);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is started without this extra, ttsData is null, and that null is passed
        // on to the manager.
        ttsData = (TTSData) getIntent().getSerializableExtra("key_tts_data");

        // This must run before any click can reach exportByType.
        ExportShareManager2.getInstance(this).setTtsData(ttsData);

        initView();
    }
}
