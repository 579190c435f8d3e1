/*
 * Keeps the picked image paths and, on commit, walks them with uploadPic. Each successful upload
 * adds the stored png address to urls and starts the next index, and once the index passes the end
 * submitFeedback sends the tag text, content, phone and comma-joined urls. The picker is limited
 * to the free slots, and the add button hides once three paths are held. Picking needs the storage
 * permission: without it the user is asked, or shown a permission dialog if a refusal is recorded
 * under "refuse_sdcard".
 */
package com.my.peiyinapp.ui.usercenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.FeedbackApi;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ShareVoiceManager;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.ui.adapter.PicAdapter;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.PermissionUtils;
import com.my.utils.strings.StringUtil;
import com.my.widget.GridViewForScrollView;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Problem feedback: a kind chosen from three tags, the text, up to three pictures and a phone
 * number. The pictures are uploaded one after another as "opinion" files, then the feedback goes
 * out with their addresses.
 */
public class FeedBackActivity extends BaseActivity {
    /**
     * Enforced in three places: the picker's request size, the filtering in onActivityResult and
     * the add button's visibility.
     */
    static final int MAX_PICS = 3;

    TextView mTitleTv;
    RelativeLayout mRootLl;
    TextView firstTag;
    TextView secondTag;
    TextView thirdTag;
    EditText mFeedbackEt;
    EditText mMobileEt;
    GridViewForScrollView mPicGv;
    ImageView mPicIv;
    TextView mCommitTv;

    PicAdapter picAdapter;
    /**
     * Both lists keep the pick order, because uploads run one at a time and each address is added
     * before the next upload starts.
     */
    List<String> paths = new ArrayList<>();
    List<String> urls = new ArrayList<>();
    String type;
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTitleTv.setText(R.string.feedback_title);
        // Until a tag is tapped, the feedback type is the first tag's text.
        type = firstTag.getText().toString();
        picAdapter = new PicAdapter(this);
        picAdapter.setPaths(paths);
        picAdapter.setListener(new CodeCallback() {
            @Override
            public void onClose(int position) {
                // The adapter position is used as an index into paths. refreshPics then shows the
                // add button again if the count is back under the cap.
                paths.remove(position);
                refreshPics();
            }
        });
        mPicGv.setAdapter(picAdapter);
    }

    private void refreshPics() {
        picAdapter.notifyDataSetChanged();
        // Example: with 3 paths the add icon is gone, and with 2 it is visible.
        mPicIv.setVisibility(paths.size() < MAX_PICS ? View.VISIBLE : View.GONE);
    }

    private void selectTag(TextView tag) {
        type = tag.getText().toString();
        // The tapped tag gets the theme background and white text, and the other two are greyed.
        for (TextView view : new TextView[]{firstTag, secondTag, thirdTag}) {
            view.setBackgroundResource(view == tag ? R.drawable.rect_theme_5 : R.drawable.rect_gray_5);
            view.setTextColor(ContextCompat.getColor(this, view == tag ? R.color.white : R.color.third_txt));
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.first_tag:
            case R.id.second_tag:
            case R.id.third_tag:
                selectTag((TextView) view);
                break;
            case R.id.m_pic_iv:
                if (!AppUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    // Once a refusal is stored under "refuse_sdcard", the request is not repeated
                    // and only the permission dialog is shown.
                    if (!(boolean) PrefsHelper.getPref(this, "refuse_sdcard", false)) {
                        AppUtils.showSdcardDialog(this, new SimpleCallback() {
                            @Override
                            public void onComplete() {
                                PermissionUtils.requestPermission(FeedBackActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new SimpleCallback() {
                                    @Override
                                    public void onComplete() {
                                        // Runs the app's start-up init when the permission request
                                        // reports completion. The picker does not open until the
                                        // user taps add again.
                                        AppUtils.initAppOnStart(FeedBackActivity.this);
                                    }
                                });
                            }
                        });
                    } else {
                        PermissionUtils.showPermissionDialog(this, "读取手机存储权限");
                    }
                    // The picker never opens on a tap that lacked the permission.
                    return;
                }
                Intent intent = new Intent(this, PickerActivity.class);
                intent.putExtra("select_mode", 100);
                // Requests only the free slots. Example: with one picture held, max_select_count
                // is 2.
                intent.putExtra("max_select_count", MAX_PICS - paths.size());
                startActivityForResult(intent, 900);
                break;
            case R.id.m_commit_tv:
                content = mFeedbackEt.getText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    ToastUtil.show(this, getString(R.string.feedback_empty));
                    return;
                }
                // The empty check comes first, so an empty submit always shows its message. A tap
                // flagged by isDoubleClick(800) returns before any upload starts.
                if (AppUtils.isDoubleClick(800)) {
                    return;
                }
                // urls is cleared so a new attempt does not carry addresses from an earlier one.
                // With no pictures, uploadPic(0) submits at once.
                urls.clear();
                uploadPic(0);
                break;
        }
    }

    /**
     * Each finished upload leaves its address in AppPrefs' png url; a failed upload shows its own
     * message and stops here.
     */
    private void uploadPic(final int index) {
        // Example: with two paths, uploadPic(0) and uploadPic(1) upload and uploadPic(2) submits.
        if (index >= paths.size()) {
            submitFeedback();
            return;
        }
        ShareVoiceManager.getInstance(this).sendOpinion(this, paths.get(index), "png", new BaseShareExportVoiceDataManage.SuccessCallback() {
            @Override
            public void onSuccess() {
                urls.add(AppPrefs.getInstance(FeedBackActivity.this).getPngUrl());
                uploadPic(index + 1);
            }
        });
    }

    private void submitFeedback() {
        // The loading indicator appears only for the final submit, not during the picture uploads.
        showLoading("提交中...");
        new FeedbackApi(this).submitFeedback("问题反馈", type, content, mMobileEt.getText().toString().trim(),
                TextUtils.join(",", urls), new LoginListener() {
            @Override
            public void onSuccess(String object) {
                hideLoading();
                ToastUtil.show(FeedBackActivity.this, getString(R.string.feedback_done));
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this, code, msg);
            }

            @Override
            public void onFailed(String reason) {
                // Clears the loading indicator and shows a generic failure message, and the screen
                // stays open for another try.
                ToastUtil.show(FeedBackActivity.this, getString(R.string.feedback_failed));
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 900 is read, and only when it comes back with data, so a cancelled picker
        // changes nothing.
        if (requestCode == 900 && data != null) {
            ArrayList<Media> selected = data.getParcelableArrayListExtra("select_result");
            if (selected != null) {
                for (Media media : selected) {
                    // Picks past the cap are dropped. Example: with two held and two picked, one
                    // is kept.
                    if (paths.size() < MAX_PICS) {
                        paths.add(media.path);
                    }
                }
                refreshPics();
            }
        }
    }
}
