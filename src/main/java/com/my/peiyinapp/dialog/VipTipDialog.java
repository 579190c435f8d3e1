/*
 * Shows an upsell dialog for one of two membership levels, with a title, a message, a picture and
 * a pay button that opens ChargeActivity. Callers store the content with setTipInfo and then show
 * the dialog. onCreate copies those fields into the views when the dialog is first built, so this
 * order matters, and a later setTipInfo call does not refresh views already set up.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.util.DensityUtil;
import com.my.peiyinapp.util.ScreenUtils;

/**
 * VIP弹窗
 *
 */
public class VipTipDialog extends Dialog implements View.OnClickListener {
    TextView titleText, vipPayText, svipPayText, tipText;
    ImageView closeImage, picImage;
    Context hostContext;
    String titleMessage, tipMessage;
    int vipType;//0 VIP  1 SVIP

    public VipTipDialog(Context context) {
        super(context, R.style.DialogStyle);
        // The Context is kept to start ChargeActivity and to measure the screen.
        hostContext = context;
    }

    /**
     * 统一监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both pay buttons take one path: the stored vipType goes into the index extra, 0 for
            // VIP or 1 for SVIP. The dialog closes once the activity is started.
            case R.id.m_pay_vip_tv://充值VIP
            case R.id.m_pay_svip_tv://充值超级VIP
                Intent intent = new Intent(hostContext, ChargeActivity.class);
                intent.putExtra("index", vipType);
                hostContext.startActivity(intent);
                dismiss();
                break;
            case R.id.m_close_iv://关闭弹窗
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_tip);
        // For example, if dp2px(80) gives 240 on a 1080px-wide screen, the dialog is 840px wide.
        getWindow().setLayout(ScreenUtils.getScreenWidth(hostContext) - DensityUtil.dp2px(80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText = findViewById(R.id.m_title_tv);
        closeImage = findViewById(R.id.m_close_iv);
        picImage = findViewById(R.id.m_pic_iv);
        tipText = findViewById(R.id.m_tip_tv);
        vipPayText = findViewById(R.id.m_pay_vip_tv);
        svipPayText = findViewById(R.id.m_pay_svip_tv);
        LinearLayout rootLine = findViewById(R.id.m_root_ll);

        // If setTipInfo was never called, the null title and tip show as empty text.
        titleText.setText(titleMessage);
        tipText.setText(tipMessage);

        // Only the button for the given level stays visible. For a type other than 0 or 1 neither
        // branch runs, so both buttons keep their layout text and picture.
        if (vipType == 0) {
            picImage.setImageResource(R.mipmap.bg_vip_tip);
            vipPayText.setText("开通会员");
            svipPayText.setVisibility(View.GONE);
        } else if (vipType == 1) {
            picImage.setImageResource(R.mipmap.bg_svip_tip);
            svipPayText.setText("开通超级会员");
            vipPayText.setVisibility(View.GONE);
        }

        closeImage.setOnClickListener(this);
        vipPayText.setOnClickListener(this);
        svipPayText.setOnClickListener(this);
    }

    /**
     * 设置内容
     *
     * @param title 标题
     * @param tip   信息
     * @param type  VIP类型 0 VIP  1 SVIP
     */
    public void setTipInfo(String title, String tip, int type) {
        titleMessage = title;
        tipMessage = tip;
        vipType = type;
    }
}
