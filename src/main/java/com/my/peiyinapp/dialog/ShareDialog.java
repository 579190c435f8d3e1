/*
 * Share sheet that offers four social targets through ShareHelper and the Umeng SHARE_MEDIA types,
 * plus a cancel action. Callers store the title, description and URL with setShareInfo, and
 * optionally a cancel listener, before showing it. onCreate sizes the window, binds the views and
 * fills in default texts. onClick then picks the media type from the tapped row and, from shareUrl
 * at tap time, decides whether a link or an image is shared.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.update.share.ShareHelper;
import com.my.lrcview.DensityUtil;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends Dialog implements View.OnClickListener {
    Context context;
    LinearLayout wechatLayout;
    LinearLayout qqLayout;
    LinearLayout circleLayout;
    LinearLayout qzoneLayout;
    TextView cancelText;
    String shareTitle;
    String shareDesc;
    String shareUrl;
    /**
     * Optional; it is called with the tapped view just before the dialog dismisses on cancel.
     */
    private View.OnClickListener cancelListener;

    public ShareDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Must run after setContentView, because findViewById resolves views only from the inflated
     * layout.
     */
    private void bindViews() {
        wechatLayout = findViewById(R.id.m_wechat_ll);
        qqLayout = findViewById(R.id.m_qq_ll);
        circleLayout = findViewById(R.id.m_circle_ll);
        qzoneLayout = findViewById(R.id.m_qzone_ll);
        cancelText = findViewById(R.id.m_cancle_tv);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_wechat_ll:
                // An empty URL takes the image path, named from the title plus a timestamp so
                // repeated shares get distinct names. A non-empty URL is shared as a web link with
                // its title and description. The same choice repeats for each of the four targets.
                if (StringUtil.isEmpty(shareUrl)) {
                    String name = shareTitle + StringUtil.getTimestamp();
                    ShareHelper.getInstance(context).shareImage(shareUrl, SHARE_MEDIA.WEIXIN, name);
                } else {
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.WEIXIN, shareUrl, shareTitle, shareDesc);
                }
                break;
            case R.id.m_qq_ll:
                if (StringUtil.isEmpty(shareUrl)) {
                    String name = shareTitle + StringUtil.getTimestamp();
                    ShareHelper.getInstance(context).shareImage(shareUrl, SHARE_MEDIA.QQ, name);
                } else {
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.QQ, shareUrl, shareTitle, shareDesc);
                }
                break;
            case R.id.m_circle_ll:
                if (StringUtil.isEmpty(shareUrl)) {
                    String name = shareTitle + StringUtil.getTimestamp();
                    ShareHelper.getInstance(context).shareImage(shareUrl, SHARE_MEDIA.WEIXIN_CIRCLE, name);
                } else {
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, shareTitle, shareDesc);
                }
                break;
            case R.id.m_qzone_ll:
                if (StringUtil.isEmpty(shareUrl)) {
                    String name = shareTitle + StringUtil.getTimestamp();
                    ShareHelper.getInstance(context).shareImage(shareUrl, SHARE_MEDIA.QZONE, name);
                } else {
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.QZONE, shareUrl, shareTitle, shareDesc);
                }
                break;
            // Only this row closes the dialog; tapping a share row leaves it open.
            case R.id.m_cancle_tv:
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_invite);
        // The window is the screen width less 30dp: on a 1080px screen where 30dp is 90px, it is
        // 990px wide.
        int width = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(30.0F, context);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        bindViews();
        // Defaults apply only when both the title and the description are null or empty, so a
        // supplied title with a null description keeps the null. The check runs once at creation,
        // and values set later through setShareInfo are used as given.
        if (shareTitle == null || shareTitle.isEmpty()) {
            if (shareDesc == null || shareDesc.isEmpty()) {
                shareTitle = context.getString(R.string.app_name);
                shareDesc = context.getString(R.string.share_desc);
            }
        }
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
    }

    /**
     * Stores the texts that onClick reads at tap time, so a call made after showing still affects
     * later shares.
     */
    public void setShareInfo(String title, String desc, String url,String iconUrl) {
        shareTitle = title;
        shareDesc = desc;
        shareUrl = url;
    }
}
