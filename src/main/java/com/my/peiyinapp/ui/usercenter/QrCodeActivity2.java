/*
 * Shows an invite page with two commission rates and a QR code fetched over the network, then
 * saves a snapshot of the page and offers to share it. initView reads the "a;b" proxy reward
 * config and colours the end of each formatted rate text. It sets the click listeners and then
 * calls loadQrCode. loadQrCode gets an access token from WeChatHelper, requests the QR bitmap with
 * it, and on the UI thread shows the bitmap and calls showGuide. showGuide saves the captured
 * layout, and its callback sets qrReady and opens a share dialog that can only be dismissed
 * through its cancel action, which finishes the activity.
 */
package com.my.peiyinapp.ui.usercenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.DummyHelper;
import com.my.peiyinapp.bl.bizinterface.WeChatHelper;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.dialog.ShareDialog;

import java.io.File;

import app.media.core.util.ToastUtil;

public class QrCodeActivity2 extends BaseActivity implements View.OnClickListener {
    ImageView qrIv;
    ImageView backIv;
    ImageView shareIv;
    ConstraintLayout layout;
    private TextView tierTwoRateTv;
    private TextView tierOneRateTv;

    /**
     * Only used here to delete the file at this path in onDestroy.
     */
    String qrFilePath = StoragePaths.getQrcodePath();

    /**
     * Set only in the save callback of showGuide, so it stays false until the QR has loaded and
     * the snapshot has been saved.
     */
    boolean qrReady = false;

    private void initView() {
        String qrCodeText = getIntent().getStringExtra("qrcode");

        qrIv =  findViewById(R.id.m_qr_iv);
        backIv = findViewById(R.id.m_back_iv);
        layout = findViewById(R.id.layout);
        shareIv = findViewById(R.id.m_share_iv);
        tierOneRateTv = findViewById(R.id.tier_one_commission_rate_tv);
        tierTwoRateTv = findViewById(R.id.tier_two_commission_rate_tv);

        // The config value must contain at least one ";" or reading rewards[1] below throws.
        String proxyRewardDesc = ConfigManager.getInstance().getProxyReward();

        // Two rates separated by ";", shown as percentages
        String[] rewards = proxyRewardDesc.split(";");
        // Each rate is multiplied by "100" to show it as a percentage, for example a config of
        // "0.1;0.05" puts 0.1×100 into the first text and 0.05×100 into the second.
        String rewardFirst = String.format(getString(R.string.lower_commission_rate), AppUtils.multiplyDecimal(rewards[0], "100", 0));
        String rewardSecond = String.format(getString(R.string.subordinate_commission_rate), AppUtils.multiplyDecimal(rewards[1], "100", 0));

        // The same span instance is applied to both builders below.
        ForegroundColorSpan rewardColorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.base_red));

        SpannableStringBuilder builder1 = new SpannableStringBuilder(rewardFirst);
        // Colours the last three characters of the formatted text, which must have at least three
        // characters or the negative start index makes setSpan throw.
        builder1.setSpan(rewardColorSpan, rewardFirst.length() - 3, rewardFirst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tierOneRateTv.setMovementMethod(LinkMovementMethod.getInstance());
        tierOneRateTv.setText(builder1);

        SpannableStringBuilder builder2 = new SpannableStringBuilder(rewardSecond);
        builder2.setSpan(rewardColorSpan, rewardSecond.length() - 3, rewardSecond.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tierTwoRateTv.setMovementMethod(LinkMovementMethod.getInstance());
        tierTwoRateTv.setText(builder2);

        // Creates the image directory before showGuide saves the snapshot.
        File pathFile = new File(StoragePaths.getImgDir());
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }


        backIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);


        // Called last so the views and listeners are in place before the network callbacks can
        // arrive.
        loadQrCode();

    }

    private void loadQrCode() {
        WeChatHelper weChatHelper = new WeChatHelper(this);
        // The QR request needs the code returned by this token call, so the two requests run one
        // after the other.
        weChatHelper.fetchAccessToken(new LoginListener() {
            @Override
            public void onSuccess(String code) {
                weChatHelper.requestQrCode(code, new WeChatHelper.BitmapCallback() {
                    @Override
                    public void onLoaded(Bitmap image) {
                        // The bitmap callback may come off the main thread, so the view update
                        // runs on the UI thread. showGuide runs after setImageBitmap so the
                        // snapshot includes the QR.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrIv.setImageBitmap(image);
                                showGuide();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String message) {
                        // Here `this` is the anonymous BitmapCallback, not the activity.
                        DummyHelper.handle(this, message);
                    }
                });
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onFailed(String errorMessage, String apiCode) {
                // As above, `this` here is the LoginListener instance.
                LoginCallbacks.showError(this, errorMessage, apiCode);
            }
        });
    }

    // Saves the invite card; once granted, a non-cancelable share dialog is shown.
    private void showGuide() {
        try  {
            Bitmap bitmap = AppUtils.viewToBitmap(layout);
            AppUtils.saveInviteImage(bitmap, this, new CodeCallback() {
                @Override
                public void onGranted(int n) {
                    qrReady = true;
                    ShareDialog shareDialog = new ShareDialog(QrCodeActivity2.this);
                    // Back presses and outside taps cannot dismiss the dialog, so leaving it goes
                    // through the cancel listener, which finishes the activity.
                    shareDialog.setCancelable(false);
                    shareDialog.setCancelListener(v -> onCancel(v));
                    shareDialog.show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCancel(View v) {
        finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_share_iv:
                // The same gate as the first share: without a saved snapshot the tap shows a
                // failure toast and closes the page.
                if (qrReady) {
                    ShareDialog shareDialog = new ShareDialog(this);
                    shareDialog.setCancelable(false);
                    shareDialog.setCancelListener(this::closeActivity);
                    shareDialog.show();
                }
                else {
                    ToastUtil.showToast(this, "分享失败");
                    finish();
                }
                break;
        }
    }

    private void closeActivity(View v) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode2);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the file at the shared QR path when the activity is destroyed, and ignores the
        // result.
        new File(qrFilePath).delete();
    }
}
