/*
 * Shows the signed-in user's bill history and lets them request an invoice for some of those
 * bills. initView checks the login state and, if signed in, asks BillService to fetch bills. Its
 * results come back through onBillsLoaded or onError, which post messages to the handler, and the
 * handler switches between the list, empty and loading views. Tapping an eligible row opens a
 * bottom dialog with an enterprise form and a personal form. Submitting checks the active form,
 * builds one semicolon-separated text and sends it through FeedbackApi. The shared fields carry
 * the loaded bills and the last submitted form values between these steps.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.BillService;
import com.my.peiyinapp.bl.bizinterface.FeedbackApi;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.dialog.BottomDialog;
import com.my.peiyinapp.listener.TextToaster;
import com.my.peiyinapp.listener.TextToastHelper;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.adapter.BillHistoryAdapter2;
import com.my.widget.ListViewForScrollView;

public class BillsActivity extends BaseActivity implements BillService.BillCallback, TextToaster {
    /**
     * Created only in the signed-in branch of initView, so it stays null for a signed-out user.
     */
    BillService loader;

    LinearLayout emptyLayout;

    ListViewForScrollView listView;

    TextView tipText;

    BillHistoryAdapter2 adapter;

    /**
     * Null until the handler processes a load-complete message; the row click listener indexes
     * into it.
     */
    Bills bills;
    /**
     * Starts as the enterprise type, is reset to it whenever a dialog opens, and otherwise changes
     * only when a dialog tab is clicked. It decides which fields are required and is sent as the
     * request's category.
     */
    String accountType = "企业单位";
    /**
     * Overwritten from both forms on every tap of the apply button, whichever tab is active; only
     * the active type's values are checked and sent.
     */
    String personNum, personName, idCard, email, enterpriseName, taxNumber, enterpriseEmail, mobile, enterprisePhone, address, bankName, bankAccount;
    /**
     * Built per submission: invoiceInfo is the semicolon-joined request text and contact is the
     * phone number taken from the active form.
     */
    String invoiceInfo, contact;

    void initView() {
        setContentView(R.layout.activity_bills_list);
        findViewById(R.id.next).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(R.string.bills);
        emptyLayout = findViewById(R.id.empty_layout);
        listView = findViewById(R.id.work_list);
        tipText = findViewById(R.id.m_tip_tv);

        // A signed-out user gets the empty hint right away and no request is made. In that case
        // tipText is hidden and the loading layout is removed here, because no handler message
        // will ever arrive to do it.
        if (UserProfile.getInstanceWithContext(this).isLoggedIn()) {
            tipText.setVisibility(View.VISIBLE);
            loader = new BillService(this);
            loader.fetchBills(this);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            TextView hintText = findViewById(R.id.hint);
            hintText.setText(getText(R.string.empty_bill));
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Rows can be tapped only after a successful load, since the list becomes visible in
        // handler case 1. The position is used as an index into bills.getHistory(), the same
        // object the adapter was built from.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 只有这些类型的账单可以申请发票
                if ("3".equals(bills.getHistory().get(position).getType())
                        || "4".equals(bills.getHistory().get(position).getType())
                        || "12".equals(bills.getHistory().get(position).getType())
                        || "13".equals(bills.getHistory().get(position).getType())
                        || "14".equals(bills.getHistory().get(position).getType())) {
                    showInvoiceDialog(BillsActivity.this, bills.getHistory().get(position));
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call, with its own view lookups and listeners. The listeners
     * capture history, so a submission always refers to the row that was tapped.
     */
    private void showInvoiceDialog(Activity activity, Bills.HistoryBean history) {
        accountType = "企业单位";
        BottomDialog.Builder builder = new BottomDialog.Builder<>(activity);
        // 自定义dialog
        builder.setContentView(R.layout.dialog_invoice);
        // 配置dialog
        builder.setGravity(Gravity.BOTTOM);
        builder.setAnimStyle(R.style.BottomAnimStyle);//配置弹窗进入动画
        builder.setCanceledOnTouchOutside(true);//配置触摸弹窗外是否关闭弹窗
        builder.setCancelable(true);//点击物理返回键关闭弹窗
        // 设置点击事件的时候，传递弹窗对象
        builder.setOnClickListener(R.id.close_iv, (dialog, view) -> {
            if (dialog != null)
                dialog.dismiss();
        });
        TextView enterpriseTab = (TextView) builder.findViewById(R.id.heading_type_enterprise);
        TextView personTab = (TextView) builder.findViewById(R.id.heading_type_person);
        LinearLayout personLayout = (LinearLayout) builder.findViewById(R.id.person_ll);
        LinearLayout enterpriseLayout = (LinearLayout) builder.findViewById(R.id.enterprise_ll);
        // The two tab listeners mirror each other: each sets accountType, gives itself the theme
        // background with white text, greys out the other tab and shows only its own form.
        enterpriseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountType = "企业单位";
                enterpriseTab.setBackgroundResource(R.drawable.rect_theme_5);
                enterpriseTab.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
                personTab.setBackgroundResource(R.drawable.rect_gray_5);
                personTab.setTextColor(ContextCompat.getColor(view.getContext(), R.color.third_txt));
                personLayout.setVisibility(View.GONE);
                enterpriseLayout.setVisibility(View.VISIBLE);
            }
        });
        personTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountType = "个人用户";
                personTab.setBackgroundResource(R.drawable.rect_theme_5);
                personTab.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
                enterpriseTab.setBackgroundResource(R.drawable.rect_gray_5);
                enterpriseTab.setTextColor(ContextCompat.getColor(view.getContext(), R.color.third_txt));
                personLayout.setVisibility(View.VISIBLE);
                enterpriseLayout.setVisibility(View.GONE);
            }
        });
        EditText personNumEt = (EditText) builder.findViewById(R.id.person_num_et);
        EditText personNameEt = (EditText) builder.findViewById(R.id.person_name_et);
        EditText personCardEt = (EditText) builder.findViewById(R.id.person_card_et);
        EditText personMailboxEt = (EditText) builder.findViewById(R.id.person_mailbox_et);
        EditText enterpriseNameEt = (EditText) builder.findViewById(R.id.enterprise_name_et);
        EditText enterpriseTaxEt = (EditText) builder.findViewById(R.id.enterprise_tax_et);
        EditText enterpriseMailboxEt = (EditText) builder.findViewById(R.id.enterprise_mailbox_et);
        EditText enterpriseNumEt = (EditText) builder.findViewById(R.id.enterprise_num_et);
        EditText enterprisePhoneEt = (EditText) builder.findViewById(R.id.enterprise_phone_et);
        EditText enterpriseAddressEt = (EditText) builder.findViewById(R.id.enterprise_address_et);
        EditText enterpriseBankEt = (EditText) builder.findViewById(R.id.enterprise_bank_et);
        EditText enterpriseBankNumEt = (EditText) builder.findViewById(R.id.enterprise_bank_num_et);
        TextView feedbackBtn = (TextView) builder.findViewById(R.id.apply_for);
        // Validation uses exact empty-string checks, so a field holding only spaces counts as
        // filled.
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personNum = personNumEt.getText().toString();
                personName = personNameEt.getText().toString();
                idCard = personCardEt.getText().toString();
                email = personMailboxEt.getText().toString();
                enterpriseName = enterpriseNameEt.getText().toString();
                taxNumber = enterpriseTaxEt.getText().toString();
                enterpriseEmail = enterpriseMailboxEt.getText().toString();
                mobile = enterpriseNumEt.getText().toString();
                enterprisePhone = enterprisePhoneEt.getText().toString();
                address = enterpriseAddressEt.getText().toString();
                bankName = enterpriseBankEt.getText().toString();
                bankAccount = enterpriseBankNumEt.getText().toString();
                // The enterprise form requires name, tax number, email and mobile; phone, address,
                // bank and account may be empty and are still written as empty labelled parts. For
                // example, an empty bank name yields ";开户银行:;银行账号:..." in the text.
                if ("企业单位".equals(accountType)) {
                    if ("".equals(enterpriseName) || "".equals(taxNumber) || "".equals(enterpriseEmail) || "".equals(mobile)) {
                        showText("请填写完整的信息!");
                        return;
                    }
                    invoiceInfo = "appname:" + getString(R.string.app_name) + ";bills:" + history.getTradeno() + ";fee:" + history.getFee()
                            + ";抬头名称:" + enterpriseName + ";税号:" + taxNumber + ";email:" + enterpriseEmail + ";手机号:" + mobile
                            + ";企业电话:" + enterprisePhone + ";企业地址:" + address + ";开户银行:" + bankName + ";银行账号:" + bankAccount;
                    // The mobile field is sent as the contact for enterprise requests.
                    contact = mobile;
                } else {
                    // The personal form requires all four of its fields; its phone number becomes
                    // the contact and is not included in invoiceInfo.
                    if ("".equals(personNum) || "".equals(personName) || "".equals(idCard) || "".equals(email)) {
                        showText("请填写完整的信息!");
                        return;
                    }
                    invoiceInfo = "appname:" + getString(R.string.app_name) + ";bills:" + history.getTradeno() + ";fee:" + history.getFee()
                            + ";姓名:" + personName + ";身份证:" + idCard + ";email:" + email;
                    contact = personNum;
                }
                showLoading("申请中...");
                // Sends a fixed title, accountType as the category, the built text and the
                // contact, with an empty final argument.
                new FeedbackApi(view.getContext()).submitFeedback("开发票", accountType, invoiceInfo, contact, "", new LoginListener() {
                    @Override
                    public void onFailed(String string) {
                        showText("申请失败");
                        hideLoading();
                        builder.dismiss();
                    }

                    @Override
                    public void onSuccess(String string) {
                        showText("申请成功");
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onFailed(String code, String string) {
                        LoginCallbacks.dispatchFailed(this, code, string);
                    }
                });
            }
        });
        // dialog显示
        builder.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views, listeners and the first bill request are set up here in one pass.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // 1: 账单加载完成, 2: 加载失败, 3: 隐藏加载提示
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // Replacing bills and building a new adapter here keeps row clicks and
                    // displayed rows on the same data.
                    bills = (Bills) msg.obj;
                    adapter = new BillHistoryAdapter2(bills, BillsActivity.this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    // Unlike the signed-out branch of initView, tipText is left visible here.
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    TextView hintText = findViewById(R.id.hint);
                    hintText.setText(getText(R.string.empty_bill));
                    break;
                case 3:
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                default:
                    break;
            }
        }
    };

    @Override
    public void onBillsLoaded(Bills bills) {
        // An empty history posts no message, so the views keep the state initView left them in.
        if (bills.getHistory().size() == 0) {
            return;
        }
        Message noti = handler.obtainMessage();
        noti.obj = bills;
        noti.what = 1;
        noti.sendToTarget();
    }

    @Override
    public void onError(String errorCode) {
        Message noti = handler.obtainMessage();
        // The error code rides along in obj, but case 2 does not read it.
        noti.obj = errorCode;
        noti.what = 2;
        noti.sendToTarget();
    }

    @Override
    public void showText(CharSequence text) {
        // Serves the TextToaster interface; the dialog's validation and result messages all go
        // through it.
        TextToastHelper.showToast(this, text);
    }
}
