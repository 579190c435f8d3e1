/*
 * Shows the review state of one work or work collection and lets the user withdraw a pending
 * review or reach support. initView reads the type, title, status and id extras, fills the header
 * and text for that status, then starts an asynchronous fetch of the review records. The fetch
 * callback stores the last record in cloudDetails and posts message 1000, so the handler writes
 * the reason and review id into the views. cancelVerify relies on that record, so withdrawing does
 * nothing until a fetch has succeeded. onDestroy drops pending messages so no view update runs
 * after the screen is gone.
 */
package com.my.peiyinapp.ui.works;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.WorkApi;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.exportshare.CloudWorksManager;
import com.my.peiyinapp.dialog.ContactDialog;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.ui.usercenter.AddGroupActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.util.ArrayList;
import java.util.List;

import app.media.core.util.PrefsHelper;

public class VerifyStatusActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_work_id_tv)
    TextView mWorkIdTv;
    @BindView(R.id.m_check_id_tv)
    TextView mCheckIdTv;
    @BindView(R.id.m_userid_tv)
    TextView mUserIdTv;
    @BindView(R.id.m_verify_iv)
    ImageView mVerifyIv;
    @BindView(R.id.m_desc_tv)
    TextView mDescTv;
    @BindView(R.id.m_contact_tv)
    GradientView mContactTv;
    @BindView(R.id.m_check_tv)
    GradientView mCheckTv;
    /**
     * Compared with the literal "作品" throughout: equal means a single work, anything else a
     * collection. initView calls equals on it, so the caller must supply this extra.
     */
    String type;
    String title;
    /**
     * Review state from the intent, 0 when the extra is absent. initView sets texts for 0
     * (pending), 2 (rejected) and 3 (withdrawn); any other value keeps the layout's own texts.
     * onClick also uses 0 to choose the contact button's action.
     */
    int status;
    int workId;
    List<CloudDetails> cloudList = new ArrayList<>();
    /**
     * Most recent review record. It is set only by a successful fetch with a non-empty list and
     * stays null until then.
     */
    CloudDetails cloudDetails;

    // Message 1000: the latest verify record has been loaded
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is created while the activity is constructed, so it runs on that
            // thread's looper and may touch views. cloudDetails is already set, because the
            // message is sent only after it is assigned.
            if(msg.what == 1000) {
                // An empty reason keeps the status text that initView set.
                if(!StringUtil.isEmpty(cloudDetails.reason)) {
                    mDescTv.setText(cloudDetails.reason);
                }
                mCheckIdTv.setText("审核ID:" + cloudDetails.id);
            }
            // Returning false lets Handler's own handleMessage run as well.
            return false;
        }
    });

    private void initView() {
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        status = getIntent().getIntExtra("status", 0);
        workId = getIntent().getIntExtra("id", 0);

        // For example, status 0 with type "作品" shows "作品正在审核中…". Only the pending state makes the
        // check button visible and labels the contact button as withdraw.
        if(status == 0) {
            mTitleTv.setText("审核中...");
            mVerifyIv.setImageResource(R.mipmap.icon_verify_wait);
            mDescTv.setText(type + "正在审核中，请耐心等待\n" +
                    "审核成功之后，您需要重新点击分享");
            mContactTv.setText("撤销审核");
            mCheckTv.setVisibility(View.VISIBLE);
        } else if(status == 2) {
            mTitleTv.setText("审核未通过");
            mVerifyIv.setImageResource(R.mipmap.icon_verify_fail);
            mDescTv.setText("您的" + type + "有违规内容，被拒绝了");
            mContactTv.setText("联系平台");
        } else if(status == 3) {
            mTitleTv.setText("撤销审核");
            mVerifyIv.setImageResource(R.mipmap.icon_verify_fail);
            mDescTv.setText("您的" + type + "已撤销审核");
            mContactTv.setText("联系平台");
        }
        mUserIdTv.setText("用户ID:" + UserProfile.getInstanceWithContext(this).userId);
        mNameTv.setText(title);
        // Besides the id label, the type decides which request loads the review records.
        if(type.equals("作品")) {
            mWorkIdTv.setText("作品ID:" + workId);
            loadWorkDetails();
        } else {
            mWorkIdTv.setText("作品集ID:" + workId);
            loadWorkSetDetails();
        }
    }

    private void cancelVerify() {
        // the verify record has not been loaded yet
        if(cloudDetails == null) {
            return;
        }
        // For example, type "作品" sends "1" and any other type sends "2". The record id comes from
        // the loaded cloudDetails.
        String workType = "1";
        if(!type.equals("作品")) {
            workType = "2";
        }
        new WorkApi(this).checkPermission(workId + "", cloudDetails.id, workType, new LoginListener() {
            @Override
            public void onSuccess(String msg) {
                // On success the matching stored time is set to 0 before the matching list refresh
                // runs, and then the screen closes.
                if(type.equals("作品")) {
                    PrefsHelper.putLong(VerifyStatusActivity.this, "cloud_time", 0L);
                    CloudWorksManager.getInstance(VerifyStatusActivity.this).refreshCloud();
                }  else {
                    PrefsHelper.putLong(VerifyStatusActivity.this, "works_time", 0L);
                    CloudWorksManager.getInstance(VerifyStatusActivity.this).refreshWorks();
                }
                finish();
            }

            @Override
            public void onFailed(String errr) {

            }

            @Override
            public void onFailed(String code, String msg) {
                // Here this is the anonymous listener, not the activity.
                LoginCallbacks.showError(this, code, msg);
            }
        });
    }

    private void loadWorkDetails() {
        new WorkApi(this).fetchWork(workId + "", new LoginListener() {

            @Override
            public void onSuccess(String msg) {
                Data data = new Gson().fromJson(msg, Data.class);
                cloudList = data.data;
                // The last element is taken as the record to show. An empty list leaves
                // cloudDetails unchanged and posts nothing.
                if(cloudList.size() > 0) {
                    cloudDetails = cloudList.get(cloudList.size() - 1);
                    handler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onFailed(String errr) {

            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.showError(this, code, msg);
            }
        });
    }

    private void loadWorkSetDetails() {
        // Parses the reply the same way as loadWorkDetails, but the records come from
        // WorkApi.deleteAlbum called with the collection id.
        new WorkApi(this).deleteAlbum(workId + "", new LoginListener() {
            @Override
            public void onSuccess(String msg) {
                Data data = new Gson().fromJson(msg, Data.class);
                cloudList = data.data;
                if(cloudList.size() > 0) {
                    cloudDetails = cloudList.get(cloudList.size() - 1);
                    handler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onFailed(String errr) {

            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.showError(this, code, msg);
            }
        });
    }

    @OnClick({R.id.m_back_iv, R.id.m_check_tv, R.id.m_contact_tv})
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.m_back_iv) {
            finish();
        } else if(id == R.id.m_check_tv) {
            ContactDialog dialog = new ContactDialog(this);
            dialog.show();
        } else if(id == R.id.m_contact_tv){
            Intent intent = new Intent();
            // With a pending review the button first asks for confirmation, and only code 1 from
            // the dialog withdraws. Every other status opens AddGroupActivity with the help page
            // in the "url" extra.
            if(status == 0) {
                AppUtils.showPayDialog(this, "您是否要撤销审核?", "否", "是", new CodeCallback() {
                    @Override
                    public void onSelected(int code) {
                        if(code == 1) {
                            cancelVerify();
                        }
                    }
                });
            } else {
                intent.setClass(this, AddGroupActivity.class);
                intent.putExtra("url", "http://www.dubbing.example/app/android/help/yyhczs/index-artificial.php");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verfy_status);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so a late message 1000 never
        // reaches the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
