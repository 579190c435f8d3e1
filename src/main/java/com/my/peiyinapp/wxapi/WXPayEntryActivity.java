/*
 * Receives the WeChat SDK's result for a payment and shows it on a result screen. onCreate and
 * onNewIntent both hand the incoming intent to the IWXAPI, which calls back onReq or onResp on
 * this activity. onResp shows the error code, reports success to WxPayManager and closes the
 * screen on success or user cancel.
 */
package com.my.peiyinapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.pay.WxPayManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    /**
     * Created in onCreate; onNewIntent depends on it already existing.
     */
    private IWXAPI wxApi;
    private TextView titleTv;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.wxpay_result_ok:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(final BaseReq req) {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_result);

        titleTv = (TextView) findViewById(R.id.wxpay_result_title);
        findViewById(R.id.wxpay_result_ok).setOnClickListener(this);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Makes the SDK parse the launching intent and call onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so that later getIntent calls see the newest payment result
        // rather than the first one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(final BaseResp resp) {
        // 5：微信支付回调
        if (resp.getType() == 5) {
            // The raw error code is shown first; on success the text is replaced below.
            titleTv.setText(String.format("微信支付结果：%s", String.valueOf(resp.errCode)));
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // On cancel the screen closes at once. Other error codes leave it open,
                    // showing the code, until the OK button is pressed.
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    titleTv.setText(String.format("支付成功"));
                    // The success is reported before finish, so it goes out while the activity is
                    // still alive.
                    WxPayManager.getInstance(this).postPayResult();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
