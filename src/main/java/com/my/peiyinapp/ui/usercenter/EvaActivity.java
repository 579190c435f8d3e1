/*
 * Satisfaction survey screen. A star rating and a free-text box feed two String fields, and the
 * submit button sends them to FeedbackApi as one "score|content" value. A rating is required
 * before submitting, and a user who is not logged in is sent to login instead. A loading indicator
 * is shown while the request runs, and success closes the screen with a toast.
 */
package com.my.peiyinapp.ui.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.FeedbackApi;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;

import app.media.core.util.ToastUtil;

public class EvaActivity extends BaseActivity {
    @BindView
    TextView mTitleTv;
    @BindView
    SimpleRatingBar mEvaStar;
    @BindView
    EditText mInputEt;
    @BindView
    TextView mLimitTv;

    /**
     * Stays null until the rating bar reports a change, which is how the submit check knows no
     * rating was given.
     */
    String score;
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eva);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTitleTv.setText("满意度测评");
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's text rather than s; the counter shows the current length, e.g.
                // 12 characters display "12/200".
                content = mInputEt.getText().toString();
                mLimitTv.setText(content.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEvaStar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // The float is stored as text, e.g. a rating of 4 becomes "4.0", and is sent as-is
                // in the feedback value.
                score = "" + rating;
            }
        });
    }

    @OnClick({R.id.m_back_iv, R.id.m_eva_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_eva_tv:
                if (StringUtil.isEmpty(score)) {
                    ToastUtil.show(this, "请给满意度打分!");
                } else {
                    // Login is checked only after a score exists, so an unrated, logged-out user
                    // sees the rating prompt first.
                    if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                        AppUtils.goLogin(this);
                        return;
                    }
                    showLoading("提交中...");
                    submitEvaluation();
                }
                break;
        }
    }

    private void submitEvaluation() {
        // Score and content are joined with "|", e.g. four stars and the text "good" give
        // "4.0|good".
        new FeedbackApi(this).submitFeedback("满意度测评", "满意度", score + "|" + content, "", "", new LoginListener() {
            @Override
            public void onSuccess(String object) {
                hideLoading();
                ToastUtil.show(EvaActivity.this, "满意度测评已提交!");
                finish();
            }

            @Override
            public void onFailed(String reasonCode, String reason) {
                // This failure form, which carries a reason code, is passed to the shared
                // LoginCallbacks handler.
                LoginCallbacks.handleFailure(this, reasonCode, reason);
            }

            @Override
            public void onFailed(String reason) {
                ToastUtil.show(EvaActivity.this, "满意度提交失败!");
                hideLoading();
            }
        });
    }
}
