/*
 * Lets the user send one of two log files to WeChat. ButterKnife binds the views in onCreate, and
 * the generated binding routes clicks to onClick. onClick picks a file path and title from
 * DebugConfig and calls shareFile. On API level R (Android 11) and above, shareFile uses an
 * Android share intent; below that it uses a WeChat OpenSDK file message.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.util.DebugConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class LogActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        ButterKnife.bind(this);
        mTitleTv.setText("日志");
    }


    private void shareFile(String path, String title) {
        // From Android 11 the file is passed to the WeChat share screen as a content URI from
        // FileProvider. The authority string must match the provider declared for this package, or
        // getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            intent.setType("text/plain");
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.tencent.mm");
            // setComponent names one explicit activity. If it cannot be resolved, startActivity
            // throws ActivityNotFoundException, and that exception is not caught here.
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            startActivity(intent);
        } else {
            // Older versions register the app id and then send a file message through the SDK.
            // WXSceneSession sends it to a chat.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
            WXFileObject fileObject = new WXFileObject();
            fileObject.setFilePath(path);
            WXMediaMessage message = new WXMediaMessage();
            message.description = "日志";
            message.mediaObject = fileObject;
            message.mediaTagName = "日志";
            message.title = title;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A time-based transaction string lets the SDK's reply be matched to this request.
            req.transaction = "file" + System.currentTimeMillis();
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = message;
            wxapi.sendReq(req);
        }
    }


    @OnClick({R.id.m_log_ll, R.id.m_al_log_ll, R.id.m_back_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_log_ll:
                // The title argument is used only by the SDK branch, as the message title.
                shareFile(DebugConfig.LOG_PATH, "log.txt");
                break;
            case R.id.m_al_log_ll:
                shareFile(DebugConfig.DEBUG_PATH, "debug.txt");
                break;
            case R.id.m_back_iv:
                finish();
                break;
        }
    }
}
