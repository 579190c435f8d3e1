/*
 * Shows the privacy consent screen: a welcome line, a sentence with tappable privacy-policy and
 * user-agreement links, and a permissions summary whose closing words also link to the privacy
 * policy. Tapping a link opens HelpActivity with a title and a web address. The accept button, the
 * cancel button and the back key each post a RefreshEvent under the "refresh" tag on RxBus and
 * then close the screen. The links react only after onCreate has attached the ClickableSpan fields
 * to the text.
 */
package com.my.peiyinapp.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.usercenter.HelpActivity;

public class StatementActivity extends BaseActivity implements View.OnClickListener {

    TextView nameText;
    TextView contentText;
    TextView xieyiText;
    TextView cancelText;
    TextView sureText;

    //隐私政策
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(StatementActivity.this,StatementActivity.this.getString(R.string.app_name)+"隐私政策",
                    "https://www.dubbing.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例&c=示例企业&type=py");
        }
    };

    //用户协议
    ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(StatementActivity.this,"用户服务条款", "https://www.dubbing.example/newapp/default/#/?app=AI配音神器&abb=示例&c=示例企业&type=py");
        }
    };


    @Override
    public void onBackPressed() {
        RxBus.get().post("refresh",new RefreshEvent("refuse_xieyi"));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each button reports one choice, "agree_xieyi" or "refuse_xieyi", and then finishes; any
        // other id matches no case and nothing happens.
        switch (v.getId()){
            case R.id.m_cancle_tv:
                RxBus.get().post("refresh",new RefreshEvent("refuse_xieyi"));
                finish();
                break;
            case R.id.m_sure_tv:
                RxBus.get().post("refresh",new RefreshEvent("agree_xieyi"));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);

        nameText = (TextView) findViewById(R.id.m_name_tv);
        xieyiText = (TextView) findViewById(R.id.m_xieyi_tv);
        cancelText = (TextView) findViewById(R.id.m_cancle_tv);
        sureText = (TextView) findViewById(R.id.m_sure_tv);
        contentText = (TextView) findViewById(R.id.m_content_tv);

        nameText.setText("感谢您使用"+getString(R.string.app_name));

        String spanXieyiStr = new String("您可通过阅读完整的《隐私政策》及《用户协议》了解详情。");
        SpannableStringBuilder abuytSpanStr = new SpannableStringBuilder(spanXieyiStr);
        int clor = Color.parseColor("#FF3661");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(clor);
        // Offsets count characters of spanXieyiStr. 9 to 15 covers the six characters 《隐私政策》,
        // brackets included, and 16 to 22 covers 《用户协议》. Editing the sentence means recounting
        // both ranges.
        abuytSpanStr.setSpan(privacySpan, 9,15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        abuytSpanStr.setSpan(colorSpan, 9,15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(clor);
        abuytSpanStr.setSpan(agreementSpan, 16,22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        abuytSpanStr.setSpan(colorSpan1, 16,22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what passes taps on to the ClickableSpans; without it the colored
        // text would show but not respond.
        xieyiText.setMovementMethod(LinkMovementMethod.getInstance());
        xieyiText.setText(abuytSpanStr);

        String spanXieyiStr2 = new String("     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n" +
                "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、国际移动设备识别码(IMEI)、国际移动用户识别码(IMSI)、唯一设备识别码（Android ID/IDFA/OPENUDID/GUID/ICCID）、设备序列号（MEID）、产品序列号（SN码）、SIM卡信息等设备识别符以判断用户身份、用于帮助app统计线上崩溃和机型信息。\n" +
                "    3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" +
                "    4.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n" +
                "    5.其它权限请查看隐私政策详情。");
        SpannableStringBuilder abuytSpanStr2 = new SpannableStringBuilder(spanXieyiStr2);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(clor);
        // Offsets count back from the end, so the link stays on the last words whatever text comes
        // before them. The string ends in 隐私政策详情。, so length-7 to length-3 covers exactly the four
        // characters 隐私政策.
        abuytSpanStr2.setSpan(privacySpan, spanXieyiStr2.length()-7,spanXieyiStr2.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        abuytSpanStr2.setSpan(colorSpan2, spanXieyiStr2.length()-7,spanXieyiStr2.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(abuytSpanStr2);
        // Buttons are wired only after both texts are in place.
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }
}
