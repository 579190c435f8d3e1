/*
 * Builds an invite-to-earn screen: it shows commission rates, the user's invite and earnings
 * totals, and a withdrawal hint, and offers three ways to share an invite. onCreate binds the
 * views and calls initView, which sets up the two tab pages, formats the rates and tips text, and
 * starts the invite-info request. That request's callback stores the withdrawable balance in
 * cashBalance, which the withdraw dialog later reads. Sharing takes one of three paths: a WeChat
 * mini-program card, a poster screen, or a link that is read from a one-day cache or fetched in
 * two network steps and posted through handler to a copy dialog.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.AccountApi;
import com.my.peiyinapp.bl.bizinterface.WeChatHelper;
import com.my.peiyinapp.bl.bizinterface.model.InviteInfo;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ClipboardHelper;
import com.my.peiyinapp.dialog.BottomDialog;
import com.my.peiyinapp.ui.adapter.FragmentListAdapter;
import com.my.peiyinapp.ui.fragment.InviteToEarnCashFragment;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.media.core.util.PrefsHelper;
import app.media.core.util.TimeFormatter;

public class EarnCashActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_invite_tv)
    GradientView mInviteTv;
    @BindView(R.id.m_invites_tv)
    TextView mInvitesTv;
    @BindView(R.id.m_income_tv)
    TextView mIncomeTv;
    @BindView(R.id.m_extracted_tv)
    TextView mExtractedTv;
    @BindView(R.id.m_one_commission_rate_tv)
    TextView mOneCommissionRateTv;
    @BindView(R.id.m_two_commission_rate_tv)
    TextView mTwoCommissionRateTv;
    @BindView(R.id.m_cash_tv)
    TextView mWithdrawnTv;
    @BindView(R.id.m_tips_tv)
    TextView mTipsTv;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.m_view_pager)
    ViewPager mViewPager;

    private String shareUrl;

    FragmentListAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    private final String[] tabTitles = {"赚钱攻略", "打款晒单"};
    /**
     * Starts at "0" so the withdraw dialog can parse it before the invite request returns; until
     * then it shows the no-commission message.
     */
    private String cashBalance = "0";

    // 收到推广链接后弹出复制链接的弹窗
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only code 1000 is handled, and msg.obj must be the link String; returning false
            // reports the message as not consumed.
            if (msg.what == 1000) {
                String shareUrl = (String) msg.obj;
                showShareLinkDialog(shareUrl);
            }
            return false;
        }
    });

    private void initView() {
        fragments.add(InviteToEarnCashFragment.newInstance(0));
        fragments.add(InviteToEarnCashFragment.newInstance(1));
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(mViewPager, tabTitles);

        String proxyReward = ConfigManager.getInstance().getProxyReward();
        // proxyReward must hold at least two ';'-separated fractions, first-level then
        // second-level, or the index on the next line throws; for example "0.2;0.05" becomes "20"
        // and "5" after scaling by 100 with no decimals.
        String[] commissionRates = proxyReward.split(";");
        String commissionRate = AppUtils.multiplyDecimal(commissionRates[1], "100", 0);
        // Kept in its own variable because the same formatted second-level rate is shown in its
        // TextView and also embedded in tips.
        String secondLevelCommissionRate = String.format(getString(R.string.commission_rate), commissionRate);

        setLargeAmountText(mOneCommissionRateTv, String.format(getString(R.string.commission_rate), AppUtils.multiplyDecimal(commissionRates[0], "100", 0)));
        setLargeAmountText(mTwoCommissionRateTv, secondLevelCommissionRate);

        String tips = "1、如何提现?\n可在“用户中心->智能客服”联系客服提现。\n\n" +
                "2、为什么我邀请的人充值后，我没有佣金？\n" +
                "(1)被邀请人需要是没有使用过本产品的新用户。\n" +
                "(2)被邀请人已经被其他用户邀请过了，不是你邀请的新用户。\n" +
                "(3)需要通过本页面进行转发或生成专属海报推广才有效\n\n" +
                "3.怎样才能赚更多的佣金？\n尽早邀请新用户锁定下级（即我的下下级），后续下下级用户所有消费都有" + secondLevelCommissionRate + "的佣金。\n";

        SpannableStringBuilder spannableString = new SpannableStringBuilder(tips);
        // The bold and grey ranges are fixed character offsets into tips, not found by searching,
        // so editing earlier text shifts which characters are styled; only the last grey range
        // ends at tips.length() and so stretches with the embedded rate.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 28, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 132, 147, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_txt)), 7, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_txt)), 51, 132, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_txt)), 147, tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTipsTv.setText(spannableString);

        loadInviteInfo();
    }


    /**
     * Restyles only the final character, the unit appended by the caller such as "人" or "元", with
     * the title color at 18sp; an empty text gives a start index of -1 and setSpan throws.
     */
    private void setAmountText(String text, TextView textView) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_txt)), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    /**
     * Enlarges just the last character of the formatted rate to 24sp, leaving the number at the
     * view's own size; like setAmountText it needs a non-empty string.
     */
    private void setLargeAmountText(TextView textView, String text) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(new AbsoluteSizeSpan(24, true), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    /**
     * One handler serves all four bound views and dispatches on view id.
     */
    @OnClick({R.id.m_share_tv, R.id.m_back_iv, R.id.m_invite_tv, R.id.m_cash_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_invite_tv:
                startActivity(new Intent(this, InvitedActivity.class));
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_share_tv:
                showShareDialog();
                break;
            case R.id.m_cash_tv:
                showWithdrawDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 提现弹窗
     */
    private void showWithdrawDialog() {
        // Reuses the tips layout with a single OK button that only dismisses; non-cancelable, so
        // back or outside taps do not close it.
        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setLayout(R.layout.dialog_tips);
        builder.setGravity(Gravity.CENTER);
        builder.setAnimStyle(R.style.ScaleAnimStyle);
        builder.setOnClickListener(R.id.ok_tv, (dialog, view) -> {
            dialog.dismiss();
        });
        builder.setCancelable(false);

        TextView contentTv = builder.findViewById(R.id.content_tv);
        // cashBalance must be numeric or parseFloat throws; for example "150.5" lands in the
        // under-200 branch, "200" in the contact-service branch, and "0" or a negative value in
        // the else branch.
        float cashNum = Float.parseFloat(cashBalance);
        if (cashNum > 0 && cashNum < 200) {
            contentTv.setText("满200才能提现，继续分享赚佣金吧");
        } else if (cashNum >= 200) {
            contentTv.setText("可在“用户中心->智能客服”联系客服提现");
        } else {
            contentTv.setText("暂无佣金可提现，快去分享赚佣金吧");
        }

        builder.show();
    }

    private void loadInviteInfo() {
        AccountApi accountApi = new AccountApi(this);
        // The callback parses the response as InviteInfo; an empty response and onFailed both
        // leave the views and cashBalance unchanged.
        accountApi.unbindAccount(new AccountApi.ResultCallback() {
            @Override
            public void onSuccess(String responseData) {
                if (!StringUtil.isEmpty(responseData)) {
                    Gson gson = new Gson();
                    InviteInfo inviteInfo = gson.fromJson(responseData, InviteInfo.class);
                    setAmountText(inviteInfo.inviteNum + "人", mInvitesTv);
                    setAmountText(inviteInfo.totalCash + "元", mIncomeTv);
                    // The extracted amount is derived, not sent: totalCash minus cash, for example
                    // "120" and "45" give "75元".
                    setAmountText(AppUtils.subtractDecimal(inviteInfo.totalCash, inviteInfo.cash, 0) + "元", mExtractedTv);
                    // Saved so showWithdrawDialog decides on the latest server balance instead of
                    // the initial "0".
                    cashBalance = inviteInfo.cash;

                    mWithdrawnTv.setText(String.format(getString(R.string.can_be_withdrawn), cashBalance));
                    // The invite count is also persisted under "number_of_invitees" so it is
                    // readable outside this activity.
                    PrefsHelper.putInt(EarnCashActivity.this, "number_of_invitees", inviteInfo.inviteNum);
                }
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });

    }

    /**
     * 分享弹窗
     */
    private void showShareDialog() {
        UserProfile userProfile = UserProfile.getInstanceWithContext(this);
        // Sharing requires a login; a logged-out user is sent to LoginActivity and no dialog
        // opens.
        if (!userProfile.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        String shareUrl = ConfigManager.getInstance().getMiniProgramStartPath();
        UserProfile.getInstanceWithContext(this);
        // The field is filled here and read by shareMiniProgram, so the mini-program path carries
        // the current userid only after this dialog has been opened.
        this.shareUrl = shareUrl + "?userid=" + UserProfile.userId;
        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setLayout(R.layout.dialog_share2);
        builder.setGravity(Gravity.BOTTOM);
        builder.setAnimStyle(R.style.BottomAnimStyle);
        builder.setOnClickListener(R.id.share_weixin, (dialog, view) -> {
            shareMiniProgram(dialog, view);
        });
        builder.setOnClickListener(R.id.share_poster, (dialog, view) -> {
            shareByPoster(dialog, view);
        });
        builder.setOnClickListener(R.id.share_line, (dialog, view) -> {
            shareLinkFromCache(dialog, view);
        });
        builder.setCancelable(true);

        builder.show();
    }

    private void shareByPoster(BottomDialog dialog, View view) {
        Intent intent = new Intent(this, QrCodeActivity2.class);
        startActivity(intent);
        dialog.dismiss();
    }

    private void shareLinkFromCache(BottomDialog dialog, View view) {
        // The cached value must look like "time;link"; an empty value goes straight to a network
        // fetch.
        Object getUrlRequest = PrefsHelper.getString(this, "BizWXGetUrlRequest", "");
        if (StringUtil.isEmpty((String) getUrlRequest)) {
            fetchWxShareUrl();
        } else {
            // 缓存格式：时间;链接，超过一天重新获取
            String[] array = ((String) getUrlRequest).split(";");
            // Age is now minus the stored time, compared with 86,400,000, one day in milliseconds,
            // so the stored time must be in milliseconds; for example, a value stored one hour ago
            // gives 3,600,000 and the cached link is reused.
            String duration = AppUtils.subtractDecimal(TimeFormatter.getCurrentTime(), array[0], 0);
            long duration2 = Long.parseLong(duration);
            if (duration2 < 3600 * 24 * 1000) {
                showShareLinkDialog(array[1]);
            } else {
                fetchWxShareUrl();
            }
        }
        // The share dialog closes at once on every path; a fetched link appears later in its own
        // dialog.
        dialog.dismiss();
    }

    /**
     * First step of the link fetch: obtains an access token, then hands it to fetchShareLink.
     */
    private void fetchWxShareUrl() {
        WeChatHelper weChatHelper = new WeChatHelper(this);
        weChatHelper.fetchAccessToken(new LoginListener() {
            @Override
            public void onSuccess(String responseData) {
                fetchShareLink(responseData);
            }

            @Override
            public void onFailed(String errorMsg) {

            }

            // Inside the anonymous listener, this is the listener itself, not the activity, so
            // that is what LoginCallbacks.handleFailed receives; the one-argument failure does
            // nothing and no dialog appears.
            @Override
            public void onFailed(String sessionId, String errorMsg) {
                LoginCallbacks.handleFailed(this, sessionId, errorMsg);
            }
        });
    }

    /**
     * Second step: exchanges the token for a link and posts it as message 1000 instead of touching
     * UI from the callback.
     */
    private void fetchShareLink(String accessToken) {
        WeChatHelper weChatHelper = new WeChatHelper(this);
        weChatHelper.generateUrlLink(accessToken, new LoginListener() {
            @Override
            public void onSuccess(String responseData) {

                Message message = new Message();
                message.what = 1000;
                message.obj = responseData;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String errorMsg) {

            }

            @Override
            public void onFailed(String sessionId, String errorMsg) {
                LoginCallbacks.handleFailed(this, sessionId, errorMsg);
            }
        });
    }

    /**
     * Non-cancelable, so the user leaves only through the button, which is relabeled to copy and
     * puts the link on the clipboard before closing.
     */
    private void showShareLinkDialog(String shareUrl) {
        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setLayout(R.layout.dialog_tips);
        builder.setGravity(Gravity.CENTER);
        builder.setAnimStyle(R.style.ScaleAnimStyle);
        builder.setOnClickListener(R.id.ok_tv, (dialog, view) -> {
            copyShareLink(shareUrl, dialog, view);
        });
        builder.setCancelable(false);

        TextView contentTv = builder.findViewById(R.id.content_tv);
        TextView ok_tv = builder.findViewById(R.id.ok_tv);
        contentTv.setText("成功获取您的专属推广链接（链接有效期时间29天），复制链接分享好友！");
        ok_tv.setText("复制");

        builder.show();
    }

    private void copyShareLink(String shareUrl, BottomDialog dialog, View view) {
        ClipboardHelper.getInstance(this).copyText(this, shareUrl);
        dialog.dismiss();
    }

    /**
     * 分享小程序
     */
    private void shareMiniProgram(BottomDialog dialog, View view) {
        //第一步：创建IWXAPI，设置小程序的path和userName
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "https://weixin.qq.com/";
        // The mini-program id comes from remote config, so an unset value leaves the card without
        // a target.
        miniProgramObj.userName = ConfigManager.getInstance().getShareVipSmallId();     // 小程序原始id
        miniProgramObj.path = shareUrl;            //小程序页面路径
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

        //第二步：小程序信息wxMiniProgramObj等设置到WXMediaMessage.
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = getString(R.string.app_name);                    // 小程序消息title
        msg.description = "";               // 小程序消息desc
        msg.thumbData = buildThumbData();      // 小程序消息封面图片

        //第三步：小程序信息通过SendMessageToWX.Req.message发送
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends the card to a single chat rather than to moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //第四步：发送消息到微信终端程序
        api.sendReq(req);
        dialog.dismiss();
    }

    /**
     * Decodes the bundled thumbnail and re-encodes it as JPEG at quality 40 to keep the cover
     * image's byte array small.
     */
    private byte[] buildThumbData() {
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_weixin_thumb_data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        return baos.toByteArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must finish before initView,
        // which uses the bound views at once.
        setContentView(R.layout.activity_earn_cash);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message 1000 so a link that arrives after the activity is destroyed
        // does not try to show a dialog on it.
        handler.removeCallbacksAndMessages(null);
    }
}
