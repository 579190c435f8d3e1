/*
 * Lets the user redeem an exchange code: onClick checks that a code was typed and that the user is
 * logged in, otherwise it shows a toast or a ConfirmDialog that leads to login. exchangeCoupon
 * shows a progress dialog, then on an AsyncTask worker asks VerificationSender to redeem the typed
 * code, and the callbacks post a message to handler. handler, on the thread that built the dialog,
 * closes the progress dialog, toasts the message text and dismisses this dialog, so every outcome
 * ends the same way.
 */
package com.my.peiyinapp.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.core.util.ToastUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.VerificationSender;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;

public class CashCouponDialog extends Dialog implements View.OnClickListener {

    Context context;
    EditText couponEt;
    ImageView closeIv;
    TextView payTv;

    /**
     * Set only by exchangeCoupon and closed by handler; handler messages come only from that flow,
     * so the field is already set by the time they arrive.
     */
    ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {

        // 重写handleMessage()方法，此方法在UI线程运行
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // A what of 0 is success and 1 is failure; both branches do the same work and differ
            // only in the text carried in obj.
            switch (msg.what) {
                case 0: {
                    progressDialog.dismiss();
                    ToastUtil.show(context, (String) msg.obj);
                    dismiss();
                    break;
                }
                case 1:
                    progressDialog.dismiss();
                    ToastUtil.show(context, (String) msg.obj);
                    dismiss();
                    break;
            }
        }
    };

    public CashCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void exchangeCoupon() {
        progressDialog = ProgressDialog.show(context, null, "兑换中，请稍候...");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                VerificationSender sender = new VerificationSender(context);
                sender.exchange(new VerificationSender.Callback() {
                    @Override
                    public void onSuccess3(int days) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = "兑换成功!";
                        handler.sendMessage(msg);
                        PayInfoManage payInfoManage = PayInfoManage.getInstance(context);
                        // Runs after the success message is queued, so the toast and dismiss on
                        // the other thread may happen before payConsume returns.
                        payInfoManage.payConsume("", null);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                }, couponEt.getText().toString());

                // The AsyncTask result is unused; outcomes are reported only through the handler
                // messages.
                return null;
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_pay_tv:
                // An empty code stops here with a toast, so exchangeCoupon never runs with blank
                // input.
                if (StringUtil.isEmpty(couponEt.getText().toString())) {
                    ToastUtil.show(context, "请输入兑换码号");
                } else {
                    if (UserProfile.getInstanceWithContext(context).isLoggedIn()) {
                        exchangeCoupon();
                    }else {
                        ConfirmDialog dialog = new ConfirmDialog(context, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                        dialog.setListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                // Only the cancel path dismisses the confirm dialog; confirming
                                // leaves it and this dialog open while login starts.
                                AppUtils.goLogin((Activity) context);
                            }
                        });
                        dialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cash_coupon);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        couponEt = findViewById(R.id.m_coupon_et);
        closeIv = findViewById(R.id.m_close_iv);
        payTv = findViewById(R.id.m_pay_tv);

        payTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }
}
