/*
 * Wires the login screen's views to fields of OtherLoginActivity and sends every click on its ten
 * clickable views to the activity's single onClick(View), so the activity tells them apart by view
 * id. Each lookup fails with an error if the layout lacks the id, and the quoted text names the
 * field or method that needed it. Clickable views are also kept in this binder's own fields. Views
 * needed only as fields (title, SMS row, phone, code and invite inputs) are cast and assigned
 * directly, so the layout must already be inflated into the root view passed in.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class OtherLoginActivity_ViewBinding implements Unbinder {
    /**
     * One reference per view that got a click listener; the activity never sees these fields, only
     * the binder holds them.
     */
    private View codeTvView;
    private View choiceIvView;
    private View backIvView;
    private View rightTvView;
    private View confirmBtnView;
    private View privacyView;
    private View userStatementView;
    private View forgetTvView;
    private View wxView;
    private View qqView;
    /**
     * The second parameter is the inflated root view that is searched, despite its name; the first
     * is the target that receives both the fields and the clicks.
     */
    public OtherLoginActivity_ViewBinding(OtherLoginActivity otherLoginActivity, View activity) {
        otherLoginActivity.mTitleTv = Utils.findRequiredViewAsType(activity, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        otherLoginActivity.mSmsLl = Utils.findRequiredViewAsType(activity, R.id.m_sms_ll, "field 'mSmsLl'", LinearLayout.class);
        otherLoginActivity.mPhoneEt = Utils.findRequiredViewAsType(activity, R.id.m_phone_et, "field 'mPhoneEt'", EditText.class);
        otherLoginActivity.mCodeEt = Utils.findRequiredViewAsType(activity, R.id.m_code_et, "field 'mCodeEt'", EditText.class);
        // Views that need both a field and a listener are found once as a plain View and then
        // cast, so the field and the listener share the same instance.
        View codeTv = Utils.findRequiredView(activity, R.id.m_code_tv, "field 'mCodeTv' and method 'onClick'");
        otherLoginActivity.mCodeTv = Utils.castView(codeTv, R.id.m_code_tv, "field 'mCodeTv'", TextView.class);
        this.codeTvView = codeTv;
        // A debouncing listener ignores a click that arrives while an earlier debounced click is
        // still pending, so a rapid double tap reaches onClick only once.
        codeTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                otherLoginActivity.onClick(view);
            }
        });
        View choiceIv = Utils.findRequiredView(activity, R.id.m_choice_iv, "field 'mChoiceIv' and method 'onClick'");
        otherLoginActivity.mChoiceIv = Utils.castView(choiceIv, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
        this.choiceIvView = choiceIv;
        choiceIv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                otherLoginActivity.onClick(view);
            }
        });
        otherLoginActivity.mInviteEt = Utils.findRequiredViewAsType(activity, R.id.m_invite_et, "field 'mInviteEt'", EditText.class);
        // From here on, views are bound only for their clicks; the activity has no field for them
        // and must match them by view.getId() inside onClick.
        View backIv = Utils.findRequiredView(activity, R.id.m_back_iv, "method 'onClick'");
        this.backIvView = backIv;
        backIv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                otherLoginActivity.onClick(view);
            }
        });
        View rightTv = Utils.findRequiredView(activity, R.id.m_right_tv, "method 'onClick'");
        this.rightTvView = rightTv;
        rightTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                otherLoginActivity.onClick(view);
            }
        });
        View confirmBtn = Utils.findRequiredView(activity, R.id.m_confirm_btn, "method 'onClick'");
        this.confirmBtnView = confirmBtn;
        confirmBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                otherLoginActivity.onClick(view);
            }
        });
        View privacy = Utils.findRequiredView(activity, R.id.privacy, "method 'onClick'");
        this.privacyView = privacy;
        privacy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                otherLoginActivity.onClick(view);
            }
        });
        View userStatement = Utils.findRequiredView(activity, R.id.user_statement, "method 'onClick'");
        this.userStatementView = userStatement;
        userStatement.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                otherLoginActivity.onClick(view);
            }
        });
        View forgetTv = Utils.findRequiredView(activity, R.id.m_forget_tv, "method 'onClick'");
        this.forgetTvView = forgetTv;
        forgetTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                otherLoginActivity.onClick(view);
            }
        });
        // The two social-login views also go through the shared onClick, not through separate
        // handlers.
        View wx = Utils.findRequiredView(activity, R.id.wx, "method 'onClick'");
        this.wxView = wx;
        wx.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                otherLoginActivity.onClick(view);
            }
        });
        View qq = Utils.findRequiredView(activity, R.id.qq, "method 'onClick'");
        this.qqView = qq;
        qq.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                otherLoginActivity.onClick(view);
            }
        });
    }
}
