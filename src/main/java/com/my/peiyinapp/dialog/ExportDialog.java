/*
 * Confirmation dialog for exporting audio that reports the user's choice through a CodeCallback as
 * an integer code. The caller sets the export type and the callback before showing it. onCreate
 * then sizes the window, labels the middle button by type and sends all three button clicks to
 * onClick. Each handled click reports a code where one applies and then dismisses.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.widget.GradientView;

//确认导出
public class ExportDialog extends Dialog implements View.OnClickListener{
    Context context;
    /**
     * Must be set through setExportType before the dialog is first shown, because onCreate and
     * onClick call equals on it and a null value throws; only "cloud" changes behaviour.
     */
    String exportType;
    ImageView closeButton;
    GradientView exportButton;
    GradientView sureButton;
    TextView tipText;
    CodeCallback callback;

    public ExportDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_export_tv:
                // In cloud mode this button is labelled export and reports code 0; in any other
                // mode it is labelled cancel and only closes.
                if(exportType.equals("cloud")){
                    callback.onResult(0);
                }
                dismiss();
                break;
            case R.id.m_sure_tv:
                //确定
                callback.onResult(1);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_share);
        // The window is the screen width less 80dp: on a 1080px screen where 80dp is 240px, it is
        // 840px wide.
        int width = ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 80.0F);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        closeButton = findViewById(R.id.m_close_iv);
        exportButton = findViewById(R.id.m_export_tv);
        sureButton = findViewById(R.id.m_sure_tv);
        tipText = findViewById(R.id.m_tip_tv);
        if(exportType.equals("cloud")){
        exportButton.setText("导出MP3");
        }else{
            exportButton.setText("取消");
        }
        tipText.setText(Html.fromHtml("<font color='#FF3333'>注：</font>下载音频文件直接选择 “导出mp3”按钮，下载音 频无需分享。"));
        closeButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    public void setExportType(String type) {
        this.exportType = type;
    }

    public void setCallback(CodeCallback callback) {
        this.callback = callback;
    }
}
