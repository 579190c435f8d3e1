/*
 * Offers three actions: close, launch a mini program through IWXAPI, or open ChargeActivity. Each
 * action dismisses the dialog. The mini program id is read from ConfigManager once in onCreate,
 * and the launch path is read at tap time.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.my.peiyinapp.R;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FreeNumDialog extends Dialog implements View.OnClickListener {

    Context context;

    GradientView vipTv;
    GradientView chargeTv;

    View closeView;

    /**
     * Set in onCreate and used as the request's userName, so it is only valid after the dialog has
     * been created.
     */
    String userName;

    public FreeNumDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                this.dismiss();
                break;
            case R.id.m_vip_tv:
                // A new API object is created on each tap.
                IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName; // 填小程序原始id
                String path = ConfigManager.getInstance().getShareVipSmallPath();
                // When no path is configured, req.path stays unset and the request carries only
                // the program id.
                if (!StringUtil.isEmpty(path)) {
                    req.path = path;                  // 拉起小程序页面的可带参路径
                }
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                weixinApi.sendReq(req);
                dismiss();
                break;
            case R.id.m_charge_tv:
                Intent intent = new Intent(context, ChargeActivity.class);
                // The dialog's context is used to start the activity.
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_num);

        vipTv = (GradientView) findViewById(R.id.m_vip_tv);
        chargeTv = (GradientView) findViewById(R.id.m_charge_tv);
        closeView = findViewById(R.id.m_close_iv);

        // Read once here, so a config change after creation is not picked up until a new dialog is
        // created.
        userName = ConfigManager.getInstance().getShareVipSmallId();

        vipTv.setOnClickListener(this);
        closeView.setOnClickListener(this);
        chargeTv.setOnClickListener(this);
    }
}
