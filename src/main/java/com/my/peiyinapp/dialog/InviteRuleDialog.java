/*
 * Shows the referral reward rules in a scrollable text view. The first- and second-level reward
 * rates are read from the config string when the dialog is created. They appear both as
 * percentages and inside a worked example in the HTML text. The close button is the only view
 * given a listener, and clicking it dismisses the dialog.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.common.util.DensityUtil;
import com.my.peiyinapp.util.ScreenUtils;

public class InviteRuleDialog extends Dialog implements View.OnClickListener{
    Context context;
    ImageView closeButton;
    TextView tipText;
    /**
     * Fractional rate, e.g. 0.1 for 10%, assigned only in onCreate.
     */
    float firstLevelRate;
    float secondLevelRate;

    public InviteRuleDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rule);
        int width = ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx(80.0F);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        tipText = findViewById(R.id.m_tip_tv);
        closeButton = findViewById(R.id.m_close_iv);
        closeButton.setOnClickListener(this);
        String reward = ConfigManager.getInstance().getProxyReward();
        // Expects at least three ';'-separated fields, two floats then an integer; fewer fields or
        // non-numeric text throws, so the dialog fails to build. For example, "0.1;0.05;3" gives
        // rates 0.1 and 0.05.
        String[] split = reward.split(";");
        firstLevelRate = Float.parseFloat(split[0]);
        secondLevelRate = Float.parseFloat(split[1]);
        // the third field is parsed but its value is not used
        Integer.parseInt(split[2]);
        // Lets the long rule text scroll within the TextView's bounds.
        tipText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Each rate appears twice: multiplied by 100 and formatted with pattern 0.0 as a
        // percentage (0.1 gives 10.0%), and as a raw float in the example sums, where 45*0.1 is
        // followed by the float product of 45 and the rate.
        tipText.setText(Html.fromHtml("1、分享培音软件给好友，好友在当日注册登陆后，可在用户中心-填写邀请码绑定您的邀请码，绑定成功后，好友在完成充值，你将获得充值金额的<font color='#F5455F'>"+ AppUtils.formatDecimal("0.0", "" + firstLevelRate * 100.0F)+"%</font>现金奖励。<br/>" +
                "2、您邀请的好友将作为您的一级代理，一级代理推广注册的新用户作为您的二级代理，二级代理完成充值，你将获得充值金额的<font color='#F5455F'>"+AppUtils.formatDecimal("0.0", "" + secondLevelRate * 100.0F)+"%</font>现金奖励。<br/>"+
                " 3、您可以邀请好友数上不封顶，邀请好友充值越多，您获得奖励越多，奖励金额不封顶。<br/>"+
                " 4、一个用户对应唯一一个邀请码，同一台设备的邀请码不能相互关联。一旦发现虚假操作，将收回奖励。<br/>"+
                " 5、若对此活动有任何疑问，可联系官方客服。本活动的最终解释权归本软件官方所有。<br/>"+
                "举例说明：<br/>" +
                "  （1）水果店老板王先生通过二维码邀请了孙女士注册使用软件.<br/>"+
                "  （2）孙女士注册登陆后填选邀请码绑定王先生作为推荐人。<br/>"+
                "  （3）孙女士使用培音软件进行配音，开通了一个月VIP会员消费45元，作为邀请人王先生因此获得奖励45*"+firstLevelRate+"="+firstLevelRate*45+"元<br/>"+
                "  （4）孙女士通过分享培音网页至朋友圈，邀请到了好友张女士注册使用软件。<br/>"+
                "  （5）张女士使用培音软件充值了10元的金币用于配音制作，作为直接邀请人的孙女士获得现金奖励"+firstLevelRate*10+"元，作为间接邀请人的水果店老板王先生获得现金奖励"+secondLevelRate*10+"元。<br/>"));
    }
}
