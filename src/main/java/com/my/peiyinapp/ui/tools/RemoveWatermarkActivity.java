/*
 * Lets the user paste a short-video link, sends it to UrlService for parsing, downloads the
 * returned video into the temp directory and opens the export dialog for it. Taps on the copy
 * field, the play area and the back button all go through OnClick. A play tap either starts a
 * parse via parseVideoUrl or, when the link equals the one last parsed, shares the file already on
 * disk. The fields lastUrl and outputName carry this state between taps. Parse and download
 * failures reset lastUrl to empty so the next tap parses again, and a successful download sets
 * outputName and raises the stored daily count.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.OkHttpDownloader;
import com.my.peiyinapp.bl.bizinterface.UrlService;
import com.my.peiyinapp.bl.bizinterface.model.VideoParseInfo;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ClipboardHelper;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.VipTipDialog;
import com.my.peiyinapp.listener.TextToaster;
import com.my.peiyinapp.listener.TextToastHelper;
import com.my.utils.strings.StringUtil;

import media.core.util.CacheKeys;
import app.media.core.util.ToastUtil;

import java.io.File;
import java.net.URL;

public class RemoveWatermarkActivity extends AudioBaseActivity implements TextToaster {
    /**
     * Clipboard text read on the last copy tap, null until then, so a play tap before any copy
     * never matches lastUrl and always tries to parse.
     */
    String currentUrl;
    /**
     * Link text submitted for the most recent parse, compared with currentUrl on each play tap;
     * set to empty by initView and by failed parses or downloads.
     */
    String lastUrl;
    /**
     * Base name, without extension, of the last downloaded video in the temp directory; shareVideo
     * and the play-tap file check both append ".mp4" to it.
     */
    String outputName;

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.tv_copy_url)
    TextView mTvCopyUrl;

    private void initView() {
        this.mTitleTv.setText("短视频去水印");
        // Starting at empty rather than null keeps the lastUrl.equals call in OnClick from
        // throwing on the first play tap.
        this.lastUrl = "";
    }

    private void shareVideo() {
        // Wraps the downloaded video in a TTSData record flagged as purchased and VIP for the
        // export-name dialog; the path is the temp directory plus outputName plus ".mp4", so
        // outputName must already be set.
        TTSData data = new TTSData();
        data.mp3Purchased = true;
        data.isVip = true;
        data.rawPcmFileName = "去水印";
        data.mixPcmFileName = StoragePaths.getTmpDir() + this.outputName + ".mp4";
        data.title = CacheKeys.getVideoTitle();
        data.desc = getString(R.string.app_name) + "-专业配音服务软件";
        data.mp3worksName = this.outputName + ".mp4";
        data.lrcFileName = "mp4";
        data.text = "去水印";
        DialogUtils.showExportNameDialog(this, data, "tools_video");
    }

    @OnClick({R.id.m_back_iv, R.id.play_layout, R.id.tv_copy_url})
    public void OnClick(View view) {
        int id = view.getId();
        // Back finishes the activity; every other id ends in a return inside the nested branches
        // and never reaches finish.
        if (id != R.id.m_back_iv) {
            if (id != R.id.play_layout) {
                // The copy tap stores the clipboard text in currentUrl even when it is empty, but
                // only shows it in the field when it is non-empty.
                if (id == R.id.tv_copy_url
                        && !StringUtil.isEmpty(this.currentUrl = ClipboardHelper.getInstance(this).getText())) {
                    this.mTvCopyUrl.setText(this.currentUrl);
                    return;
                }
                return;
            } else if (!this.lastUrl.equals(this.currentUrl)) {
                // Daily limit on watermark removals
                if (ConfigManager.getInstance().isDeWatermark() && ChargeManager.getInstance().isVipEnabled()) {
                    // The cap applies only when both the config flag and VIP are on, and it blocks
                    // only when the count exceeds the configured value: with a value of 3, taps
                    // pass while the stored count is 0 to 3 and are blocked from 4.
                    int waterMarkSvip = ConfigManager.getInstance().getWaterMarkSvip();
                    if (AppPrefs.getInstance(this).getDailyCount() > waterMarkSvip) {
                        AppUtils.showPayDialog(this, "已达到SVIP每日去水印最大次数!", "取消", "知道了", null);
                        return;
                    }
                }
                // Recording the URL before parsing means a second play tap on the same link shares
                // the downloaded file instead of parsing again. A failed parse or download clears it,
                // so the next tap parses again.
                this.lastUrl = this.mTvCopyUrl.getText().toString();
                parseVideoUrl();
                return;
            } else if (!StringUtil.isEmpty(this.outputName)) {
                // Re-tap on the same link: share only when a name was recorded and its file is
                // still in the temp directory, otherwise the tap does nothing.
                if (!FileUtil.fileExists(StoragePaths.getTmpDir() + this.outputName + ".mp4")) {
                    return;
                }
                shareVideo();
                return;
            } else {
                return;
            }
        }
        finish();
    }

    @Override
    public void showText(CharSequence charSequence) {
        // Satisfies TextToaster by routing the text to TextToastHelper's toast.
        TextToastHelper.showToast(this, charSequence);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_remove_watermark);
        // Binding must follow setContentView so the views exist, and precede initView, which
        // writes to mTitleTv.
        ButterKnife.bind(this);
        initView();
    }

    public void parseVideoUrl() {
        showLoading("解析中...");
        // A field that is empty or still shows the placeholder prompt is filled from the clipboard
        // first; if it is still empty, the loading indicator is hidden and parsing stops.
        if (StringUtil.isEmpty(this.mTvCopyUrl.getText().toString()) || "粘贴复制短视频链接".equals(this.mTvCopyUrl.getText().toString())) {
            this.mTvCopyUrl.setText(ClipboardHelper.getInstance(this).getText());
            if (TextUtils.isEmpty(this.mTvCopyUrl.getText())) {
                hideLoading();
                Toast.makeText(this, "请先设置视频地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Only VIP users reach the service; others get lastUrl reset and a membership dialog
        // instead.
        if (ChargeManager.getInstance().isVipEnabled()) {
            new UrlService(this).requestUrl(this.mTvCopyUrl.getText().toString(), new LoginListener() {

                @Override
                public void onSuccess(String result) {
                    if (TextUtils.isEmpty(result)) {
                        RemoveWatermarkActivity.this.lastUrl = "";
                        RemoveWatermarkActivity.this.hideLoading();
                        ToastUtil.showToast(RemoveWatermarkActivity.this, "去水印失败");
                        return;
                    }
                    try {
                        // The response is JSON mapped onto VideoParseInfo; a null object, missing
                        // data or a blank URL counts as failure, and malformed JSON or a malformed
                        // URL lands in the catch below.
                        VideoParseInfo info = new Gson().fromJson(result, VideoParseInfo.class);
                        if (info != null && info.getData() != null && !TextUtils.isEmpty(info.getData().getUrl())) {
                            // The name is "mark_" plus the current time in whole seconds, for
                            // example 12345678 ms gives mark_12345.
                            RemoveWatermarkActivity.this.outputName = "mark_" + (System.currentTimeMillis() / 1000);
                            OkHttpDownloader.getInstance().download(new URL(info.getData().getUrl()), StoragePaths.getTmpDir(), RemoveWatermarkActivity.this.outputName + ".mp4", new OkHttpDownloader.FileDownloadCallback() {

                                @Override
                                public void onDownloadSuccess(File file) {
                                    // Success work is posted to the UI thread because it shows a
                                    // toast, opens the export dialog and hides the loading view.
                                    RemoveWatermarkActivity.this.runOnUiThread(() -> onDownloadDone());
                                }

                                private void onDownloadDone() {
                                    // Only a downloaded video counts towards the daily cap.
                                    if (ConfigManager.getInstance().isDeWatermark()) {
                                        // This increment depends only on the config flag, not on
                                        // VIP, and it is the value the pre-parse check in OnClick
                                        // compares against.
                                        int dailyCount = AppPrefs.getInstance(RemoveWatermarkActivity.this).getDailyCount() + 1;
                                        AppPrefs.getInstance(RemoveWatermarkActivity.this).setDailyCount(dailyCount);
                                    }
                                    ToastUtil.showToast(RemoveWatermarkActivity.this, "去水印成功");
                                    RemoveWatermarkActivity.this.shareVideo();
                                    RemoveWatermarkActivity.this.hideLoading();
                                }

                                @Override
                                public void onDownloading(int i) {
                                }

                                @Override
                                public void onDownloadFailed(Exception e) {
                                    RemoveWatermarkActivity.this.lastUrl = "";
                                    RemoveWatermarkActivity.this.hideLoading();
                                    ToastUtil.showToast(RemoveWatermarkActivity.this, "下载失败");
                                }
                            });
                        } else {
                            RemoveWatermarkActivity.this.lastUrl = "";
                            RemoveWatermarkActivity.this.hideLoading();
                            ToastUtil.showToast(RemoveWatermarkActivity.this, "去水印失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        RemoveWatermarkActivity.this.lastUrl = "";
                        RemoveWatermarkActivity.this.hideLoading();
                        ToastUtil.showToast(RemoveWatermarkActivity.this, "去水印失败");
                    }
                }

                @Override
                public void onFailed(String message) {
                    RemoveWatermarkActivity.this.lastUrl = "";
                    RemoveWatermarkActivity.this.hideLoading();
                    ToastUtil.showToast(RemoveWatermarkActivity.this, "解析失败:暂不支持此平台");
                }

                @Override
                public void onFailed(String code, String message) {
                    // Two-argument failures are passed to LoginCallbacks.handleFailure together
                    // with this listener.
                    LoginCallbacks.handleFailure(this, code, message);
                }
            });
            return;
        }
        this.lastUrl = "";
        hideLoading();
        VipTipDialog vipTipDialog = new VipTipDialog(this);
        vipTipDialog.setTipInfo("该功能是会员专享", "开通超级会员后，尽情使用", 1);
        vipTipDialog.show();
    }
}
