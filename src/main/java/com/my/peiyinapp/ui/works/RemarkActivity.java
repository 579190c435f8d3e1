/*
 * Lets the user name a synthesized work, optionally pick and compress a cover image, then either
 * upload it as a new work or update one that was already uploaded. initView reads a TTSData record
 * and timing extras from the launching Intent and fills the title field, and the confirm button in
 * onClick branches on uploadId and ischeck into prepareWorkFiles, uploadImage, uploadNewWork or
 * updateWork. The ttsData field is shared and changed by every step, and whichever callback ends a
 * flow dismisses progressDialog. Results leave through the local database, RxBus "refresh" posts
 * and the share calls, and the RxBus registration made in onCreate is undone in onDestroy.
 */
package com.my.peiyinapp.ui.works;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.SaveFileData;
import com.my.peiyinapp.bl.bizinterface.WorkUploadClient;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.exportshare.ShareVoiceManager;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.dialog.BindPhoneDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import id.zelory.compressor.Compressor;
import app.speech.lrc.LrcWriter;
import app.media.core.util.ToastUtil;
import app.media.core.util.TextCleaner;
import app.media.core.util.TimeMarkerUtil;
import app.media.core.util.PrefsHelper;
import app.media.core.util.TimeFormatter;

//合成作品-作品提交界面代码
public class RemarkActivity extends BaseActivity {
    @BindView
    GradientView mSureTv;
    @BindView
    RoundImageView mHeadIv;
    @BindView
    LinearLayout mHeadLl;
    @BindView
    EditText mTitleEt;
    @BindView
    ImageView mCloseIv;
    @BindView
    LinearLayout mFaceLl;
    /**
     * Compressed copy of the picked cover; when non-null, the confirm flow uploads it through
     * uploadImage before saving the work details.
     */
    private File headFile; //头像文件
    private File selectedFile;//选中的源头像文件
    /**
     * Picker result list; only its first entry is used.
     */
    ArrayList<Media> selectedMedia;
    String workName;// 作品名称
    String description;//作品介绍
    String iconUrl;//封面照片
    /**
     * Directory that compressHeadImage writes the compressed cover into.
     */
    String tempPath = StoragePaths.getTmpMp3Path();
    /**
     * Record passed in as the "data" extra; initView dereferences it with no null check, so the
     * Intent must carry it.
     */
    TTSData ttsData; //数据库备份
    /**
     * These four timing values are passed to LrcWriter.writeLrcWithOffsets in the order loopTime,
     * delayDur, loopInterval, startDelay.
     */
    int loopTime; //播放次数
    float delayDur; // 前间隔
    float loopInterval; // 循环间隔
    float startDelay;// 后间隔
    /**
     * A non-empty value makes a successful update go on to confirmShare and relabels the confirm
     * button.
     */
    String sourceType; //生成路径
    private AlertDialog progressDialog; // 提示框

    /**
     * Built at field initialisation on the UI thread, so network callbacks can post what 1000 here
     * to show msg.obj as a toast on that thread.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    String str = (String) msg.obj;
                    ToastUtil.showToast(RemarkActivity.this, str);
                    break;
            }
            return false;
        }
    });

    private void initView() {
        ttsData = (TTSData) getIntent().getSerializableExtra("data");
        sourceType = getIntent().getStringExtra("type");
        loopTime = getIntent().getIntExtra("mLoopTime", 1);
        delayDur =  getIntent().getFloatExtra("mDelayDur", 0);
        // Read as an int extra and widened to float.
        loopInterval = getIntent().getIntExtra("mLoopInvlDur", 0);
        startDelay =  getIntent().getFloatExtra("mBgmContinueDur", 0);
        if (!StringUtil.isEmpty(ttsData.iconurl)) {
            ImageLoaderBuilder imageLoader = ImageLoaderBuilder.with(RemarkActivity.this);
            imageLoader.applyDefaults();
            imageLoader.load(ttsData.iconurl);
            imageLoader.into(mHeadIv);
            iconUrl = ttsData.iconurl;
        } else {
            mHeadIv.setImageResource(R.mipmap.icon_share_default);
        }
        // Title choice: a stored title is kept unless the text is empty, in which case the current
        // time in seconds is formatted as yyyyMMddHHmmss.
        String title = "";
        if(!StringUtil.isEmpty(ttsData.title)){
            if(StringUtil.isEmpty(ttsData.text)){
                title = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 +"", "yyyyMMddHHmmss");
            }else{
                title = ttsData.title;
            }
        }else{
            // With no stored title, the title comes from the first 10 characters of the text, with
            // time markers removed and special characters stripped. It is capped at 10 again and
            // written back to ttsData.
            String text = ttsData.text;
            if (text != null && text.length() > 10) {
                text = text.substring(0, 10);
            }
            /*过滤[]-正则表达式*/
            Matcher matcher = TimeMarkerUtil.findTimeMarkers(text);
            // Each match's group 1 is rebuilt into a "[...秒]" pattern and removed once with
            // replaceFirst. A marker cut in half by the 10-character truncation no longer matches
            // and stays in the text.
            while(matcher.find() ){
                String oldStr = "\\[" + matcher.group(1) +"秒\\]";
                text = text.replaceFirst(oldStr,"");
            }
            title = StringUtil.removeSpecialChars(text);
            if (title.length() > 10) {
                title = title.substring(0, 10);
            }
            ttsData.title = title;
        }
        String clearTitle = TextCleaner.clean(title);
        // Spaces are dropped only from the displayed text; ttsData.title keeps them until the
        // confirm button rewrites it.
        mTitleEt.setText(clearTitle.replaceAll(" ", ""));
        ttsData.text =  TextCleaner.clean(ttsData.text);
        String input = mTitleEt.getText().toString();
        // Puts the cursor at the end of the prefilled title.
        mTitleEt.setSelection(input.length());
        // 只有上传作品下，展示修改和封面图片
        if(ttsData.uploadId == 0){
            mFaceLl.setVisibility(View.GONE);
        }else{
            mFaceLl.setVisibility(View.VISIBLE);
            // The new label matches updateWork, whose success path goes to confirmShare when
            // sourceType is set.
            if (!StringUtil.isEmpty(sourceType)) {
                mSureTv.setText("保存并分享");
            }
        }
    }

    /**
     * Ends both outcomes of uploadNewWork. It applies VIP state, inserts the record locally and
     * posts "save_file" carrying the record before finishing, so a failed upload still leaves a
     * local copy.
     */
    private void finishSave() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ChargeManager.getInstance().applyVipState(ttsData);// 本地暂存
        TtsDataDbHelper.getInstance(RemarkActivity.this).insertRecord(ttsData);
        RefreshPayload refreshPayload = new RefreshPayload("save_file");
        refreshPayload.setTtsData(ttsData);
        RxBus.get().post("refresh",refreshPayload );
        EventTracker.trackEvent(RemarkActivity.this, "Click_Save", "-----保存222-------");
        finish();
    }

    /**
     * Null or empty icon and music URLs are sent as empty strings.
     */
    private void uploadNewWork() {
        if (StringUtil.isEmpty(ttsData.iconurl)) {
            ttsData.iconurl = "";
        }
        if (StringUtil.isEmpty(ttsData.musicurl)) {
            ttsData.musicurl = "";
        }
        new WorkUploadClient(this).uploadTtsData(ttsData, new LoginListener() {
            @Override
            public void onSuccess(String obj) {
                // The returned data becomes uploadId, so a later edit of this record takes the
                // update path in onClick.
                SaveFileData json = new Gson().fromJson(obj, SaveFileData.class);
                ttsData.uploadId = json.data;
                ttsData.title = workName;
                finishSave();
            }

            @Override
            public void onFailed(String obj) {
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = "作品云同步失败,请重新合成";
                messageHandler.sendMessage(msg);
                finishSave();
            }

            @Override
            public void onFailed(String s, String s1) {
                // Only shows the error; nothing is saved and the activity stays open.
                LoginCallbacks.showError(this,s,s1);
            }
        });
    }

    /**
     * 跳转还原数据-重新编辑
     */
    private void returnToHome() {
        // Sends the user back to HomeActivity at index 0 to re-edit, restoring the cached text,
        // the anchor and the background music from this record. It does not finish this activity.
        Intent intent = new Intent();
        intent.setClass(RemarkActivity.this, HomeActivity.class);
        intent.putExtra("index", 0);
        PrefsHelper.putString(RemarkActivity.this,"cache", TtsDataDbHelper.getInstance(RemarkActivity.this).getTextOf(ttsData.ID));
        // Anchor is looked up by voiceName; when none matches, the stored anchor preferences are
        // left as they were.
        Anchor anchor = AnchorManager.instance().getAnchorByName(ttsData.voiceName);
        if (anchor != null) {
            AppPrefs.getInstance(RemarkActivity.this).setAnchorId(anchor.getDetail().getAnchor().getId());
            AppPrefs.getInstance(RemarkActivity.this).setAnchorVip(anchor.getDetail().getAnchor().getIssvip());
            AppPrefs.getInstance(RemarkActivity.this).setAnchorSrt(anchor.getDetail().getAnchor().getIssrt());
        }
        AppPrefs.getInstance(RemarkActivity.this).setBgMusicName(ttsData.bgMusicName);
        // "txtInput" is posted before "reset_ttsdata", which carries the record to subscribers.
        RxBus.get().post("refresh", new RefreshPayload("txtInput"));//刷新列表
        RefreshPayload refreshPayload = new RefreshPayload("reset_ttsdata");
        refreshPayload.setTtsData(ttsData);
        RxBus.get().post("refresh",refreshPayload );
        startActivity(intent);
    }

    /**
     * 作品修改更新
     */
    private void updateWork() {
        try {
            // iconurl is sent only when a new cover was picked. It holds the URL set by
            // uploadImage on success; otherwise it holds the value from initView, which is null
            // when the record had no icon.
            HashMap<String, String> map = new HashMap<>();
            map.put("id", ttsData.uploadId + "");
            map.put("title", TextCleaner.clean(workName));
            map.put("description", description);
            if (headFile != null) {
                map.put("iconurl", iconUrl);
            }
            new WorkUploadClient(this).submitParams(map, new LoginListener() {
                @Override
                public void onSuccess(String obj) {
                    // With sourceType set, sharing follows; otherwise the record is saved with
                    // checkstatus 0, "save_file" is posted without data and the screen closes.
                    if(!StringUtil.isEmpty(sourceType)) {
                        confirmShare();
                    }
                    else{
                        // A checked work (ischeck 1) is also exported with the "works" tag.
                        if(ttsData.ischeck == 1){
                            ExportShareManager.getInstance(RemarkActivity.this).exportAudio(ttsData, "works", 0,RemarkActivity.this);
                        }
                        ttsData.checkstatus = 0;
                        TtsDataDbHelper.getInstance(RemarkActivity.this).updateRecord(ttsData);
                        RxBus.get().post("refresh",new RefreshPayload("save_file"));
                        finish();
                    }
                }

                @Override
                public void onFailed(String obj) {
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = "作品修改失败,请重新提交";
                    messageHandler.sendMessage(msg);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailed(String s, String s1) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    LoginCallbacks.showError(this,s,s1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享流程
     */
    private void confirmShare() {
        UserProfile user = UserProfile.getInstanceWithContext(this);
        // A user with no phone number must go through BindPhoneDialog, and sharing runs only from
        // its callback.
        if(StringUtil.isEmpty(user.telephone)) {
            BindPhoneDialog dialog = new BindPhoneDialog(RemarkActivity.this);
            dialog.setPayDialog(new SimpleCallback() {
                @Override
                public void onCallback() {
                    handleShare(ttsData);
                }
            });
            dialog.show();
        }
        else {
            handleShare(ttsData);
        }

    }

    //作品处理
    private void prepareWorkFiles(boolean flag) {
        // Strips special characters, then copies the synthesized MP3 into the works directory as
        // workName.mp3.
        workName = StringUtil.removeSpecialChars(workName);
        if(ttsData.getMp3worksPath() != null){
            // Creates the external root directory if it is missing before the copy.
            File destDir = new File(StoragePaths.getExternalRootPath());
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            FileUtil.copyFile(ttsData.getMp3worksPath(), StoragePaths.getWorksDir() + workName + ".mp3");
        }
        // Line breaks and spaces are removed from the stored title, which names the file.
        ttsData.title = workName.replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "");
        // filetime is set only once, so repeated saves keep the same suffix. For example, title
        // "abc" with filetime T gives "abc_T.mp3".
        if (StringUtil.isEmpty(ttsData.filetime)) {
            ttsData.filetime = TimeFormatter.currentTime();
            ttsData.mp3worksName = String.format("%s.mp3", ttsData.title+"_"+ttsData.filetime);
        }
        else{
            ttsData.mp3worksName = String.format("%s.mp3", ttsData.title+"_"+ttsData.filetime);
        }
        // 删除旧的歌词文件
        if(ttsData.lrcFileName != null){
            // The old lyric file is deleted and then rewritten at the same path below. If text is
            // null, it is deleted and not rewritten.
            new File(ttsData.lrcFileName).delete();
        }
        if(flag) {
            // Updates keep the stored duration; only new works read it from the mix file.
            ttsData.duration = AliyunPlayerManager.getInstance().getMediaDuration(StoragePaths.getMixMp3Path()).longValue();
        }
        if(ttsData.text != null ){
            // "|&|" separators are not counted in textLength and become "。" in the lyrics. For
            // example, "ab|&|cd" gives length 4 and lyric text "ab。cd".
            ttsData.textLength = ttsData.text.replaceAll("\\|&\\|", "").length();
            String newText = ttsData.text.replaceAll("\\|&\\|", "。");
            LrcWriter.writeLrcWithOffsets(ttsData.lrcFileName, loopTime, delayDur, loopInterval,startDelay, newText, ttsData.duration);
        }
    }

    /**
     * Uploads a local file under the name type_seconds; only type "face" is acted on. Success or
     * failure, the flow continues to uploadNewWork or updateWork according to uploadId, so a
     * failed cover upload still saves the other details.
     */
    private void uploadImage(String type,String iconUrl,String postfix) {
        ShareVoiceManager.getInstance(RemarkActivity.this).shareWorks(RemarkActivity.this, iconUrl, type + "_" + System.currentTimeMillis() / 1000, postfix, new LoginListener() {
            @Override
            public void onSuccess(String result) {
                if (type.equals("face")) {
                    //保存封面照片
                    RemarkActivity.this.iconUrl = result;
                    ttsData.iconurl = result;
                    if (ttsData.uploadId == 0) {
                        uploadNewWork();
                    } else {
                        updateWork();
                    }
                }
            }

            @Override
            public void onFailed(String s) {
                if (type.equals("face")) {
                    if (ttsData.uploadId == 0) {
                        uploadNewWork();
                    } else {
                        updateWork();
                    }
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                LoginCallbacks.showError(this,s,s1);
            }

        });
    }

    /**
     * 分享
     */
    private void handleShare(TTSData ttsData) {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        switch (ttsData.ischeck) {
            case 1:{ // 审核通过
                switch (ttsData.checkstatus) {
                    case 1:
                    case 2:
                    case 0:
                        AppUtils.shareMiniProgram(RemarkActivity.this, ConfigManager.getInstance().getShareWxSmallPath() + "?workid=" + ttsData.uploadId + "&authorid=" + ttsData.authorid, ttsData.title, ttsData.iconurl);
                        break;
                    case 3: // 等待上传云三
                        ExportShareManager.getInstance(RemarkActivity.this).exportAudio(ttsData, "cloud3", 0,RemarkActivity.this);
                        break;
                }
            }break;
            default:{
                ExportShareManager.getInstance(RemarkActivity.this).exportAudio(ttsData, "cloud3",0,RemarkActivity.this);
            }break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // 900 is the request code used by onClick to open the picker.
        if (requestCode == 900) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // Only the first selected item is compressed into the cover.
                if(selectedMedia.size() >0) {
                    selectedFile = new File(selectedMedia.get(0).path);
                    compressHeadImage(selectedFile);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        ButterKnife.bind(this);
        // Registered before initView so "refresh" events reach onRefresh; unregistered in
        // onDestroy.
        RxBus.get().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog != null)
            progressDialog.dismiss();
        RxBus.get().unregister(this);
        // Drops pending toast messages so none is shown after the screen is gone.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshPayload data) {
        switch (data.tag) {
            case "sharecloud3":{
                ttsData.checkstatus = 0;
                TtsDataDbHelper.getInstance(RemarkActivity.this).updateRecord(ttsData);
                RefreshPayload cloud3Payload = new RefreshPayload("updatacloud3");
                cloud3Payload.setTtsData(ttsData);
                RxBus.get().post("refresh",cloud3Payload);
                AppUtils.shareMiniProgram(RemarkActivity.this, ConfigManager.getInstance().getShareWxSmallPath() + "?workid=" + ttsData.uploadId + "&authorid=" + ttsData.authorid, ttsData.title, ttsData.iconurl);
                finish();
            }break;
        }
    }

    @OnClick
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Both the head row and the change label open the picker for a single item, with
            // result code 900.
            case R.id.m_head_ll:
            case R.id.m_change_tv://更换封面
            {
                intent = new Intent();
                intent.setClass(RemarkActivity.this, PickerActivity.class);
                intent.putExtra("select_mode", 100);
                intent.putExtra("max_select_count", 1);
                startActivityForResult(intent, 900);
            }
            break;
            case R.id.m_close_iv:{
                finish();
            }break;
            case R.id.m_sure_tv:// 确定按钮
            {
                // The empty check runs before cleaning. The title is written to ttsData before the
                // double-click guard, so a rejected second click still updates it.
                workName = mTitleEt.getText().toString();
                if (StringUtil.isEmpty(workName)) {
                    ToastUtil.showToast(RemarkActivity.this, "请添加名称!");
                    return;
                }
                workName = TextCleaner.clean(workName);
                ttsData.title = workName;
                // Returns early when AppUtils.isDoubleClick(500) flags this click.
                if(AppUtils.isDoubleClick(500)) {
                    return;
                }
                // Three paths: a new work uploads directly; an unchecked work (ischeck 0) updates,
                // uploading the cover first if one was picked; a checked work asks for
                // confirmation first.
                if(ttsData.uploadId == 0) {
                    prepareWorkFiles(true);
                    uploadNewWork();
                }
                else {
                    if(ttsData.ischeck == 0) {
                        prepareWorkFiles(false);
                        // A progress dialog is shown here only when a cover must be uploaded.
                        if(headFile == null){
                            updateWork();
                        }
                        else{
                            progressDialog = DialogUtils.createProgressDialog(this, "文件上传中，请稍候");
                            uploadImage("face", headFile.getPath(),"png");
                        }
                    }else{
                        AppUtils.showPayDialog(RemarkActivity.this,"修改作品信息，作品需要重新进行审核,请确认是否进行修改!", "重新编辑", "确定审核", new CodeCallback() {
                            @Override
                            public void onResult(int code) {
                                // Code 0 ("重新编辑") goes back to re-edit; any other code runs the
                                // update like the ischeck 0 path, but always with a progress
                                // dialog.
                                if(code == 0){
                                    returnToHome();
                                }
                                else{
                                    prepareWorkFiles(false);
                                    progressDialog = DialogUtils.createProgressDialog(RemarkActivity.this, "文件上传中，请稍候");
                                    if(headFile == null){
                                        updateWork();
                                    }
                                    else{
                                        uploadImage("face", headFile.getPath(),"png");
                                    }
                                }
                            }
                        });
                    }
                }
            }
            break;
        }
    }

    /**
     * Compresses to JPEG at quality 75, within 640×480, into tempPath, then previews the result
     * and keeps it as headFile. On any exception a toast is shown and headFile keeps its previous
     * value.
     */
    public void compressHeadImage(File fileSrc) {
        try {
            File compressImage = new Compressor(RemarkActivity.this).setMaxWidth(640).setMaxHeight(480).setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(tempPath)
                    .compressToFile(fileSrc);
            headFile = compressImage;
            ImageLoaderBuilder imageLoader = ImageLoaderBuilder.with(RemarkActivity.this);
            imageLoader.applyDefaults();
            imageLoader.load(compressImage);
            imageLoader.into(mHeadIv);
        } catch (Exception e) {
            ToastUtil.showToast(RemarkActivity.this, "图片错误");
            e.printStackTrace();
        }
    }
}
