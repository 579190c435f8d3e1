/*
 * Lets the user create a new album or edit an existing one: a name, an intro, a category and a
 * cover image, sent through RemoteApi. The intent extra "type" picks the mode, and edit mode
 * pre-fills the form from a serialized CloudDetails. A submit tap validates the fields. If a cover
 * was picked and compressed it is uploaded first, and its returned url becomes iconUrl before the
 * create or update call, which then refreshes or shares the works and closes the screen. Failure
 * toasts from the network callbacks go through a shared Handler, whose queue is cleared in
 * onDestroy.
 */
package com.my.peiyinapp.ui.works;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.RemoteApi;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.exportshare.CloudWorksManager;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.exportshare.ShareVoiceManager;
import com.my.peiyinapp.common.cache.CateCacheManager;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.peiyinapp.util.PermissionUtils;
import com.my.peiyinapp.dialog.CateDialog;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;

public class AddWorksActivity extends BaseActivity {
    @BindView
    GradientView mAddTv;
    @BindView
    TextView mCateTv;
    @BindView
    EditText mIntroEt;
    @BindView
    EditText mNameEt;
    @BindView
    RoundImageView mPicIv;
    @BindView
    LinearLayout mRootLl;
    @BindView
    TextView mSizeTv;
    @BindView
    TextView mTipTv;
    @BindView
    TextView mTitleTv;
    /**
     * Set from the edit-mode details or from the category dialog; an empty value blocks
     * submission.
     */
    String cateName;
    String name;
    /**
     * Stays null until a picked image compresses successfully; null makes submission skip the
     * upload and keep the current iconUrl.
     */
    private File compressedFile;
    /**
     * Cover url sent with the album. It comes from the details, from a category icon, or from the
     * upload result, and the latest of these wins.
     */
    String iconUrl;
    String intro;
    private File selectedFile;
    CloudDetails details;
    ArrayList<Media> selectedMedia;
    /**
     * The "type" intent extra. initView treats only "add" as create mode, and onClick treats only
     * "change" as edit mode.
     */
    String type;
    String cateId;
    String tempPath = StoragePaths.getTmpDir();
    // Shows toast messages posted from the network callbacks (what == 1000)
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1000) {
                String toastText = (String) message.obj;
                ToastUtil.show(AddWorksActivity.this, toastText);
            }
            // Returning false lets Handler.handleMessage also run after this callback.
            return false;
        }
    });

    private void initView() {
        // Reads the mode first, because the labels, the tip text and whether details are loaded
        // all depend on it.
        String stringExtra = getIntent().getStringExtra("type");
        this.type = stringExtra;
        if (stringExtra.equals("add")) {
            this.mTitleTv.setText("创建作品集");
            this.mAddTv.setText("创建作品集");
            this.mTipTv.setText("注意：声悦保留删除任何有争议/不适当内容权利。");
        } else {
            this.mTitleTv.setText("修改作品集");
            this.mAddTv.setText("修改作品集");
            CloudDetails cloudDetails = (CloudDetails) getIntent().getSerializableExtra("works");
            this.details = cloudDetails;
            this.mNameEt.setText(cloudDetails.title);
            this.mIntroEt.setText(this.details.descinfo);
            CloudDetails cloudDetails2 = this.details;
            // Copies the saved category id and name, so an untouched edit passes validation and
            // resends the same category.
            this.cateId = cloudDetails2.type;
            this.cateName = cloudDetails2.typename;
            this.mCateTv.setText(cloudDetails2.typename);
            this.iconUrl = this.details.iconurl;
            ImageLoaderBuilder with = ImageLoaderBuilder.with(this);
            with.setSize(R.mipmap.default_pic);
            with.load(this.details.iconurl);
            with.into(this.mPicIv);
            this.mTipTv.setText("注意：修改作品集会进入审核状态，审核状态情况下作品集不能分享。审核完成后可进行作品集分享。\n声悦保留删除任何有争议/不适当内容权利。");
        }
        CateCacheManager.getInstance(this).onRefresh("");
        // Because the watcher is added after the edit-mode setText calls, the counter only changes
        // on the user's first edit of the intro.
        this.mIntroEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String intro = AddWorksActivity.this.mIntroEt.getText().toString();
                // Shows the current length against 300; for example, 42 characters read "42/300".
                AddWorksActivity.this.mSizeTv.setText(intro.length() + "/300");
            }
        });
    }

    /**
     * Requires details, so only edit mode reaches it; name, intro, iconUrl and the category are
     * the values captured at submit time or set by the upload.
     */
    private void submitEdit() {
        new RemoteApi(this).updateAlbum(this.details.id, this.name, this.intro, this.iconUrl, this.cateId, this.cateName, new LoginListener() {
            @Override
            public void onFailed(String toast) {
                Message message = new Message();
                message.what = 1000;
                message.obj = "作品集修改失败,请重新提交";
                AddWorksActivity.this.handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                // An ischeck of "0" zeroes the works_time preference and refreshes the works list.
                // Any other value passes the album id and the new cover url to
                // ExportShareManager.shareWork instead. Both paths then finish the activity.
                if (AddWorksActivity.this.details.ischeck.equals("0")) {
                    PrefsHelper.putLong(AddWorksActivity.this, "works_time", 0L);
                    CloudWorksManager.getInstance(AddWorksActivity.this).refreshWorks();
                } else {
                    ExportShareManager.getInstance(AddWorksActivity.this).shareWork(AddWorksActivity.this, AddWorksActivity.this.details.id, AddWorksActivity.this.iconUrl);
                }
                AddWorksActivity.this.finish();
            }

            @Override
            public void onFailed(final String code, final String message) {
                // The two-argument failure is handed to LoginCallbacks.handleFailed with this
                // listener, unlike the one-argument failure, which shows a fixed toast.
                LoginCallbacks.handleFailed(this, code, message);
            }
        });
    }

    private void submitCreate() {
        new RemoteApi(this).createAlbum(this.name, this.intro, this.iconUrl, this.cateId, this.cateName, new LoginListener() {
            @Override
            public void onFailed(String toast) {
                Message message = new Message();
                message.what = 1000;
                message.obj = "作品集创建失败,请重新合成";
                AddWorksActivity.this.handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                // Same refresh sequence as a successful edit of an album whose ischeck is "0".
                PrefsHelper.putLong(AddWorksActivity.this, "works_time", 0L);
                CloudWorksManager.getInstance(AddWorksActivity.this).refreshWorks();
                AddWorksActivity.this.finish();
            }

            @Override
            public void onFailed(final String code, final String message) {
                LoginCallbacks.handleFailed(this, code, message);
            }
        });
    }

    // Uploads the compressed cover first, then creates or updates the album with the returned url
    private void uploadThenSubmit() {
        // The remote name is "face_" plus the current time in whole seconds; for example, 12345678
        // ms gives "face_12345". The chain continues only in onSuccess, so a failed upload never
        // creates or updates the album.
        ShareVoiceManager.getInstance(this).shareWorks(this, this.compressedFile.getPath(), "face_" + (System.currentTimeMillis() / 1000), "png", new LoginListener() {
            @Override
            public void onSuccess(String url) {
                AddWorksActivity.this.iconUrl = url;
                // Branches on the same "add" test as initView, so the upload leads to the matching
                // create or update.
                if (AddWorksActivity.this.type.equals("add")) {
                    AddWorksActivity.this.submitCreate();
                } else {
                    AddWorksActivity.this.submitEdit();
                }
            }

            @Override
            public void onFailed(String toast) {
                Message message = new Message();
                message.what = 1000;
                message.obj = "封面上传失败,请重新提交";
                AddWorksActivity.this.handler.sendMessage(message);
            }

            @Override
            public void onFailed(final String code, final String message) {
                LoginCallbacks.handleFailed(this, code, message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 900 matches the picker launch in onClick. A null intent means nothing came back and
        // is ignored.
        if (requestCode == 900 && intent != null) {
            this.selectedMedia = intent.getParcelableArrayListExtra("select_result");
            if (this.selectedMedia.size() > 0) {
                // The picker is limited to one item, so only the first selected media path is
                // used; an empty list leaves the previous cover in place.
                File file = new File(this.selectedMedia.get(0).path);
                this.selectedFile = file;
                compressSelectedImage(file);
            }
        }
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_add_tv:
                // A true result from AppUtils.isDoubleClick(800) drops the tap before any field is
                // read.
                if (AppUtils.isDoubleClick(800)) {
                    return;
                }
                // Snapshots the text fields into the fields that submitCreate and submitEdit send.
                // Checks run in order (name, intro, category) and only the first empty one is
                // reported.
                this.name = this.mNameEt.getText().toString();
                this.intro = this.mIntroEt.getText().toString();
                if (StringUtil.isEmpty(this.name)) {
                    ToastUtil.show(this, "请输入作品集名称!");
                    return;
                } else if (StringUtil.isEmpty(this.intro)) {
                    ToastUtil.show(this, "输入作品集简介!");
                    return;
                } else if (StringUtil.isEmpty(this.cateName)) {
                    ToastUtil.show(this, "请选择作品集分类!");
                    return;
                } else if (this.type.equals("change")) {
                    // An album whose ischeck is "0" is updated at once. Any other value first
                    // needs confirmation in a dialog, and only a result code of 1 proceeds.
                    if (this.details.ischeck.equals("0")) {
                        if (this.compressedFile == null) {
                            submitEdit();
                            return;
                        } else {
                            uploadThenSubmit();
                            return;
                        }
                    } else {
                        AppUtils.showPayDialog(this, "修改作品集信息，需要重新进行审核,请确认是否进行修改!", "取消", "确定", new CodeCallback() {
                            @Override
                            public void onResult(int code) {
                                if (code == 1) {
                                    if (AddWorksActivity.this.compressedFile == null) {
                                        AddWorksActivity.this.submitEdit();
                                    } else {
                                        AddWorksActivity.this.uploadThenSubmit();
                                    }
                                }
                            }
                        });
                        return;
                    }
                } else if (this.compressedFile == null) {
                    submitCreate();
                    return;
                } else {
                    uploadThenSubmit();
                    return;
                }
            case R.id.m_back_iv:
                finish();
                return;
            case R.id.m_cate_ll:
                CateDialog cateDialog = new CateDialog(this);
                cateDialog.setListener(new CateDialog.CateSelectListener() {
                    @Override
                    public void onCateSelected(String iconUrl, String cateId, String cateName) {
                        AddWorksActivity.this.cateId = cateId;
                        AddWorksActivity.this.cateName = cateName;
                        AddWorksActivity.this.mCateTv.setText(cateName);
                        if (!StringUtil.isEmpty(iconUrl)) {
                            AddWorksActivity.this.iconUrl = iconUrl;
                            ImageLoaderBuilder with = ImageLoaderBuilder.with(AddWorksActivity.this);
                            with.setSize(R.mipmap.default_pic);
                            with.load(AddWorksActivity.this.iconUrl);
                            with.into(AddWorksActivity.this.mPicIv);
                        }
                    }
                });
                cateDialog.show();
                return;
            case R.id.m_change_tv:
            case R.id.m_pic_iv:
                // Without MANAGE_EXTERNAL_STORAGE the picker is not opened. The "refuse_sdcard"
                // preference decides between an explanation dialog followed by a request, whose
                // callback runs AppUtils.initAppOnStart, and the settings-style permission dialog
                // when it is already true.
                if (!PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (!((Boolean) PrefsHelper.getBoolean(this, "refuse_sdcard", false)).booleanValue()) {
                        AppUtils.showSdcardDialog(this, new SimpleCallback() {
                            @Override
                            public void onCallback() {
                                PermissionUtils.requestPermission(AddWorksActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new SimpleCallback() {
                                    @Override
                                    public void onCallback() {
                                        AppUtils.initAppOnStart(AddWorksActivity.this);
                                    }
                                });
                            }
                        });
                    } else {
                        PermissionUtils.showPermissionDialog(this, "读取手机存储权限");
                    }
                    return;
                }
                // Opens the media picker for a single item with select_mode 100; the result
                // returns in onActivityResult under request code 900.
                Intent intent = new Intent();
                intent.setClass(this, PickerActivity.class);
                intent.putExtra("select_mode", 100);
                intent.putExtra("max_select_count", 1);
                startActivityForResult(intent, 900);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_works);
        // Views must be bound before initView, which writes to them straight away.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued toast messages so none is handled for this activity after it is
        // destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the calling thread. It writes a JPEG at quality 75, at most 640 by 480, into the
     * temp directory, then shows it in the cover view.
     */
    public void compressSelectedImage(File file) {
        try {
            Compressor compressor = new Compressor(this);
            compressor.setMaxWidth(640);
            compressor.setMaxHeight(480);
            compressor.setQuality(75);
            compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
            compressor.setDestinationDirectoryPath(this.tempPath);
            // If compression throws, compressedFile keeps its previous value; a first failure
            // leaves it null, so submission keeps the old cover.
            this.compressedFile = compressor.compressToFile(file);
            ImageLoaderBuilder with = ImageLoaderBuilder.with(this);
            with.applyDefaults();
            with.load(this.compressedFile);
            with.into(this.mPicIv);
        } catch (Exception e) {
            // Any exception from compressing or loading ends in one generic error toast, and the
            // stack trace is printed.
            ToastUtil.show(this, "图片错误");
            e.printStackTrace();
        }
    }
}
