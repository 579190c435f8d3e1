/*
 * Builds a share sheet for one TTSData item. setTtsData must be called before the dialog is first
 * shown, because onCreate reads it to build the title, the description, shareUrl and, outside text
 * mode, a UMWeb link. onCreate also uses remote config to choose between a row set with a WeChat
 * mini-program entry and a plainer set. Clicks go by view id to a mini-program share, a Umeng
 * ShareAction for WeChat, Moments or QQ, or the system chooser. All Umeng results end in one toast
 * callback.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import app.media.core.util.ToastUtil;

import java.util.Random;

public class ShareDialog2 extends Dialog implements View.OnClickListener {

    /**
     * onCreate toggles two row sets: circleLayout and otherLayout when the mini program is off,
     * and smallLayout, circle1Layout and other1Layout inside contentLayout when it is on.
     */
    LinearLayout smallLayout, circleLayout, otherLayout, contentLayout, wechatLayout, qqLayout, circle1Layout, other1Layout;
    TextView cancelText;
    View divider;
    TTSData ttsData;

    Context context;
    String title, desc, shareUrl;
    UMWeb webMedia;

    /**
     * When true, platform shares send ttsData.ossLrcUrl as plain text, the mini-program rows are
     * hidden and webMedia is never built.
     */
    boolean useTextShare = false;
    /**
     * When true, shareUrl comes from ttsData.shareUrl, or from the prefix plus ID, without being
     * rebuilt on the configured prefix.
     */
    boolean urlFromData = false;

    public ShareDialog2(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }


    /**
     * One callback is shared by every ShareAction, and it only reports the outcome with a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(context, "成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(context, "失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(context, "取消");
        }
    };

    /**
     * split is shareUrl split on "id=", so split[1] is the text after the first "id=". For a URL
     * ending in homesample.php?id=42, the path becomes pages/share/share?id=42&type=1.
     */
    private void shareMiniProgram(String[] split) {
        UMMin umMin = new UMMin(shareUrl);
        umMin.setThumb(new UMImage(context, "https://assets.example/app/small_wx/wechat_small.png"));
        umMin.setTitle(title);
        umMin.setDescription(desc);
        if(shareUrl.contains("homesample.php")) {
            umMin.setPath("pages/share/share?id=" + split[1] + "&type=1");
        } else {
            umMin.setPath("pages/share/share?id=" + split[1] + "&type=2");
        }
        umMin.setUserName(AppUtils.pickWeightedItem(ConfigManager.getInstance().getShareWxAppId()));
        // ShareAction needs an Activity, so the dialog must be built with an Activity context or
        // this cast throws ClassCastException.
        new ShareAction((Activity) context).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
    }

    private void shareToPlatform(SHARE_MEDIA platform) {
        // Text mode has to take this branch, because webMedia is only created when useTextShare is
        // false.
        if(useTextShare) {
            new ShareAction((Activity) context).setPlatform(platform).withText(ttsData.ossLrcUrl).setCallback(shareListener).share();
        } else {
            new ShareAction((Activity) context).setPlatform(platform).withMedia(webMedia).setCallback(shareListener).share();
        }
    }

    /**
     * Swaps each of three fixed media host prefixes for the CDN base from config, so links point
     * at the CDN. URLs without those prefixes come back unchanged.
     */
    public static String replaceOssDomain(String url) {
        String ossDomain = ConfigManager.getInstance().getCdnUrl();
        return url.replace("https://media.example", ossDomain)
                .replace("http://media.example", ossDomain)
                .replace("http://storage.example/media", ossDomain);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_small_ll:
                // A URL containing "id=" is shared as a mini program. Without it, the share falls
                // back to a plain WeChat web link.
                String[] split = shareUrl.split("id=");
                if(split.length > 1) {
                    shareMiniProgram(split);
                } else {
                    shareToPlatform(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.m_circle1_ll:
            case R.id.m_circle_ll:
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.m_other1_ll:
            case R.id.m_other_ll:
                // The chooser sends the bare shareUrl as text, bypassing Umeng and ignoring
                // useTextShare.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                context.startActivity(Intent.createChooser(shareIntent, "分享到:"));
                break;
            case R.id.m_wechat_ll:
                // percentage chance of sharing as a mini program instead of a web link
                int couponTime = ConfigManager.getInstance().getCouponTime();
                // nextInt(100) gives 0 to 99, so a value of 30 passes for 30 of the 100 outcomes.
                // A value of 0 never passes, and 100 or more always passes.
                if (new Random().nextInt(100) < couponTime) {
                    String[] parts = shareUrl.split("id=");
                    if(parts.length > 1) {
                        shareMiniProgram(parts);
                    } else {
                        shareToPlatform(SHARE_MEDIA.WEIXIN);
                    }
                } else {
                    shareToPlatform(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.m_qq_ll:
                shareToPlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        // Width is the screen width minus 30dp and height wraps the content.
        getWindow().setLayout(DensityUtil.getScreenWidth(context)
                - DensityUtil.dp2px(30.f, context),
                WindowManager.LayoutParams.WRAP_CONTENT);
        smallLayout = findViewById(R.id.m_small_ll);
        circleLayout = findViewById(R.id.m_circle_ll);
        otherLayout = findViewById(R.id.m_other_ll);
        contentLayout = findViewById(R.id.layout);
        wechatLayout = findViewById(R.id.m_wechat_ll);
        qqLayout = findViewById(R.id.m_qq_ll);
        circle1Layout = findViewById(R.id.m_circle1_ll);
        other1Layout = findViewById(R.id.m_other1_ll);
        cancelText = findViewById(R.id.m_cancle_tv);
        divider = findViewById(R.id.view);

        int shareWxSmallApp = ConfigManager.getInstance().getShareWxSmallApp();
        boolean showCircle = ConfigManager.getInstance().isShowCircle();
        // Text mode forces the layout without the mini-program row.
        if(useTextShare) {
            shareWxSmallApp = 0;
        }
        // When the config value is 0, the plain rows show and Moments depends on showCircle.
        // Otherwise the mini-program rows show, and the divider appears only when circle1Layout is
        // hidden.
        if(shareWxSmallApp == 0) {
            smallLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            if (showCircle) {
                circleLayout.setVisibility(View.VISIBLE);
            } else {
                circleLayout.setVisibility(View.GONE);
            }
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            smallLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            circleLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
            if (showCircle) {
                circle1Layout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            } else {
                circle1Layout.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            }
        }

        title = ttsData.title;
        desc = ttsData.desc;
        // Take prefix P from config. A stored URL containing P only goes through the domain swap.
        // One ending in "?id=7" without P becomes P?id=7. A null URL becomes P?id= followed by
        // ttsData.ID.
        if(!urlFromData) {
            String prefixShareUrl = ConfigManager.getInstance().getPrefixShareUrl();
            if (ttsData.shareUrl != null) {
                if (ttsData.shareUrl.contains(prefixShareUrl)) {
                    String shareUrlTmp = ttsData.shareUrl;
                    if (shareUrlTmp == null) {
                        shareUrlTmp = String.format(ConfigManager.getInstance().getPrefixShareUrl() + "?id=%s", ttsData.ID);
                    }
                    this.shareUrl = replaceOssDomain(shareUrlTmp);
                } else {
                    String[] idParts = ttsData.shareUrl.split("id=");
                    // A URL with no "id=" part keeps its own path and only has its domain swapped.
                    this.shareUrl = idParts.length > 1 ? prefixShareUrl + "?id=" + idParts[1] : replaceOssDomain(ttsData.shareUrl);
                }
            } else {
                String shareUrlTmp = ttsData.shareUrl;
                if (shareUrlTmp == null) {
                    shareUrlTmp = String.format(ConfigManager.getInstance().getPrefixShareUrl() + "?id=%s", ttsData.ID);
                }
                this.shareUrl = replaceOssDomain(shareUrlTmp);
            }

        } else {
            String shareUrlTmp = ttsData.shareUrl;
            if (shareUrlTmp == null) {
                shareUrlTmp = String.format(ConfigManager.getInstance().getPrefixShareUrl() + "?id=%s", ttsData.ID);
            }
            this.shareUrl = replaceOssDomain(shareUrlTmp);
        }

        replaceOssDomain(ttsData.ossMp3Url);
        if (StringUtil.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        if (title == null || title.isEmpty()) {
            if (desc == null || desc.isEmpty()) {
                title = context.getString(R.string.app_name);
                desc = context.getString(R.string.share_desc);
            }
        }
        // An empty description falls back to a fixed default text.
        if (desc == null || desc.isEmpty()) {
            desc = "专业配音服务软件";
        }
        // Titles are capped at 10 characters, so a 14-character title keeps its first 10.
        if (title.length() > 10) {
            title = title.substring(0, 10);
        }

        if (!shareUrl.startsWith("http")) {
            shareUrl = "http://" + shareUrl;
        }

        if (!useTextShare) {
            // webMedia is built here once, and each later non-text shareToPlatform call reads it.
            webMedia = new UMWeb(shareUrl);
            webMedia.setTitle(title);
            webMedia.setThumb(new UMImage(context, "https://media.example/android/app/image/applogo_500_zhijiao.png"));
            webMedia.setDescription(desc);
        }

        // Listeners go on every row, hidden or not, and onClick dispatches by view id.
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        smallLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        circle1Layout.setOnClickListener(this);
        other1Layout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * Must be called before the dialog is first shown, because onCreate reads this object's fields
     * without a null check.
     */
    public void setTtsData(TTSData ttsData) {
        this.ttsData = ttsData;
    }
}
