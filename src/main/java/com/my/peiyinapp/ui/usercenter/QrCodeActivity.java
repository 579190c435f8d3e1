/*
 * Shows an invite card with the user's name, an invite code taken from the user id, a locally
 * generated QR code and the user's avatar. onCreate builds the QR from the intent's "qrcode" extra
 * with the launcher icon as logo, writes it to qrFilePath and reads it back into qrIv. It then
 * starts the Glide avatar load, whose listener calls showGuide either way. showGuide captures
 * containerLayout and saves it, and the save callback sets shareAllowed and opens the share
 * dialog. The share button relies on that flag, and onDestroy removes the generated QR file.
 */
package com.my.peiyinapp.ui.usercenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.common.util.QrCodeGenerator;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.dialog.ShareDialog;
import com.my.widget.CircleImageView;

import java.io.File;

import app.media.core.util.ToastUtil;

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {
    CircleImageView headIv;
    TextView nameTv;
    ImageView qrIv;
    ImageView backIv;
    TextView inviteCodeTv;
    ImageView shareIv;

    /**
     * Null when the intent carries no "qrcode" extra, since getStringExtra returns null for a
     * missing key.
     */
    String qrCodeText;

    /**
     * QrCodeGenerator writes the QR image to this path, onCreate decodes it back from the same
     * path, and onDestroy deletes it.
     */
    String qrFilePath = StoragePaths.getQrcodePath();

    LinearLayout containerLayout;
    boolean qrGenerated;

    /**
     * Becomes true only inside the saveInviteImage callback, so it stays false if the capture
     * throws or the callback never fires.
     */
    boolean shareAllowed = false;

    // Captures the invite card and saves it; sharing is offered once saving is granted.
    private void showGuide() {
        try  {
            Bitmap bitmap = AppUtils.captureScreen(this, containerLayout);
            AppUtils.saveInviteImage(bitmap, this, new CodeCallback() {

                @Override
                public void onGranted(int n) {
                    // Setting the flag before showing the dialog lets later taps on the share icon
                    // reopen the dialog without saving again.
                    shareAllowed = true;
                    ShareDialog shareDialog = new ShareDialog(QrCodeActivity.this);
                    shareDialog.show();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_share_iv:
                // If the card was never saved, tapping share shows a failure toast and closes the
                // activity instead of sharing.
                if (shareAllowed) {
                    ShareDialog shareDialog = new ShareDialog(this);
                    shareDialog.show();
                }
                else {
                    ToastUtil.showToast(this, "分享失败");
                    finish();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        qrCodeText = getIntent().getStringExtra("qrcode");
        headIv = findViewById(R.id.m_head_iv);
        nameTv = findViewById(R.id.m_name_tv);
        qrIv = findViewById(R.id.m_qr_iv);
        backIv = findViewById(R.id.m_back_iv);
        inviteCodeTv = findViewById(R.id.m_invite_code_tv);
        containerLayout = findViewById(R.id.layout);
        shareIv = findViewById(R.id.m_share_iv);

        nameTv.setText(UserProfile.getInstanceWithContext(this).name + " 给你推荐一款");

        inviteCodeTv.setText("我的邀请码:" + UserProfile.getInstanceWithContext(this).userId);

        // Creates the image directory before the generator writes the QR file and before the
        // captured card is saved.
        File pathFile = new File(StoragePaths.getImgDir());
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }


        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launch);
        int qrSize = DensityUtil.dpToPx(135.0F, this);
        qrGenerated = QrCodeGenerator.generateQrCode(this, "black", qrCodeText, qrSize, qrSize, logo, qrFilePath);
        // qrIv is filled only when generation reports success; otherwise it keeps whatever the
        // layout gives it.
        if (qrGenerated) {
            qrIv.setImageBitmap(BitmapFactory.decodeFile(qrFilePath));
        }

        // The share card is captured only after the avatar has finished loading (or failed).
        RequestBuilder<Drawable> builder = Glide.with(this).load(UserProfile.getInstanceWithContext(this).photo);
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                showGuide();
                // Returning false lets Glide go on with its normal handling of headIv, so the
                // listener only adds the capture step.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                // Capturing here, after the avatar is ready, puts the loaded avatar into the saved
                // card.
                showGuide();
                return false;
            }
        });
        builder.into(headIv);


        backIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The return value of delete is ignored, so a missing file causes no error.
        new File(qrFilePath).delete();
    }
}
