/*
 * Lets the user choose an audio clip and hand it back to the screen that opened this one, then
 * closes. The user can pick from the device's scanned MP3 list, narrowed by the search box, and
 * preview entries through the shared AliyunPlayerManager singleton. The user can also choose a
 * media file in a picker activity. Every route ends by posting a "refresh" RxBus event carrying an
 * "update_audio" payload with the chosen Mp3Info. A picked path found in the saved link list in
 * preferences is posted as is; any other path is first converted by ffmpeg to a temporary mp3 so
 * its duration can be measured.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.bean.ErrorInfo;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.aliyunplayer.PlayerCallbackDefaults;
import com.my.peiyinapp.audio.local.MusicScanner;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.ConfirmDialog2;
import com.my.peiyinapp.net.callback.ProgressListener;
import com.my.peiyinapp.ui.adapter.AudioAdapter;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.DebugConfig;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import corelib.debug.log.AppLog;
import app.media.core.util.PrefsHelper;

/**
 * The activity is its own player callback: playAudio passes this to the manager, so the prepared,
 * completion, error and position callbacks below arrive here.
 */
public class AddMediaActivity extends AudioBaseActivity implements AliyunPlayerManager.PlayerCallback {

    @BindView(R.id.m_audio_lv)
    ListView mAudioLv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    AudioAdapter audioAdapter;
    /**
     * Starts empty and is replaced by the scan result in initView.
     */
    List<Mp3Info> audioList = new ArrayList<>();
    /**
     * Reused across searches and cleared at the start of each filter, so it only ever holds the
     * matches for the current search text.
     */
    List<Mp3Info> filteredList = new ArrayList<>();
    ArrayList<Media> selectResult;
    @BindView(R.id.m_next_tv)
    TextView mNextTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;

    /**
     * Must run after ButterKnife.bind, since it uses the bound views; the adapter starts with the
     * full scanned list.
     */
    private void initView() {
        mTitleTv.setText("导入音频");
        mRightTv.setText("选择视频");
        mRightTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        audioList = MusicScanner.queryMp3Infos(this);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every change, reading the text from the field rather than from s.
                filterAudioList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        audioAdapter = new AudioAdapter(this);
        audioAdapter.setAudioList(audioList);
        // Toggles the preview: an item reported as playing pauses the shared player, any other
        // item starts playing its url.
        audioAdapter.setPlayListener(new ProgressListener() {
            @Override
            public void onPlayClick(String url, boolean isPlaying) {
                if (isPlaying) {
                    AliyunPlayerManager.getInstance().pause();
                } else {
                    playAudio(url);
                }
            }

            @Override
            public void onProgress(int position) {
            }
        });
        mAudioLv.setAdapter(audioAdapter);
    }

    /**
     * Looks for the link in a JSON array stored in preferences under "audioLinkData", and compares
     * both sides after trimming. A missing key falls back to "[]" and gives false. Malformed JSON,
     * or an entry without "link", throws, which stops the search and returns false even if a later
     * entry would match. Example: stored [{"link":" a.mp3 "}] with link "a.mp3" gives true.
     */
    private boolean isLinkExists(String link) {
        String jsonArrayStr = PrefsHelper.getString(MyApplication.getInstance(), "audioLinkData", "[]");
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String linkInJson = jsonObject.getString("link");
                if (link.trim().equals(linkInJson.trim())) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void addAudioFile(String inputAudio) {
        boolean exists = isLinkExists(inputAudio);
        // A saved link skips conversion, so its duration is reported as 0 rather than measured.
        if (exists) {
            // Known link: publish it after a short delay without converting
            Mp3Info info = new Mp3Info();
            info.setTitle(FileUtil.getFileName(inputAudio));
            info.setUrl(inputAudio);
            info.setDuration(0L);
            // The post runs on a background thread after a one-second sleep, while finish() below
            // closes the activity at once, so the event arrives after this screen has begun
            // closing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        RefreshPayload refreshPayload = new RefreshPayload("update_audio");
                        refreshPayload.setMp3Info(info);
                        refreshPayload.setText("video");
                        RxBus.get().post("refresh", refreshPayload);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            finish();
            return;
        }
        // Any other path goes through conversion, with a loading indicator shown until the ffmpeg
        // callback hides it.
        final File inputFile = new File(inputAudio);
        showLoading("解析中...");
        if (DebugConfig.isDebug) {
            AppLog.log("file exists = " + inputFile.exists() + ";inputAudio=" + inputAudio);
        }
        // Convert to a temporary mp3 whose duration is then read
        final String outputAudio = StoragePaths.getTmpDir() + "temp.mp3";
        // Extracts the span from 0 to the input's full duration, as reported by the player
        // manager. The output path is fixed, so each import overwrites the same temp.mp3.
        FfmpgeCMD.runExtractSegment(inputAudio, outputAudio, 0.0f, AliyunPlayerManager.getInstance().getMediaDuration(inputAudio), new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onLog(int code, String msg) {
                // Only code 0 builds and posts the payload. Its url stays the original input,
                // while its duration is measured from the converted file. The loading indicator is
                // hidden for every code, but on a non-zero code the activity stays open.
                if (code == 0) {
                    Mp3Info mp3Info = new Mp3Info();
                    mp3Info.setTitle(FileUtil.getFileName(inputAudio));
                    mp3Info.setUrl(inputAudio);
                    mp3Info.setDuration(AliyunPlayerManager.getInstance().getMediaDuration(outputAudio));
                    final RefreshPayload refreshPayload = new RefreshPayload("update_audio");
                    refreshPayload.setMp3Info(mp3Info);
                    refreshPayload.setText("video");
                    RxBus.get().post("refresh", refreshPayload);
                    finish();
                }
                hideLoading();
            }

            @Override
            public void onComplete(int code) {
            }
        });
    }

    /**
     * Passes this activity as the callback, so playback events come back to the methods below.
     */
    protected void playAudio(String url) {
        AliyunPlayerManager.getInstance().play(url, this);
    }

    /**
     * Matches by case-sensitive substring on the file name, and empty text restores the full list.
     * Example: the key "ab" keeps "abc.mp3" but drops "ABc.mp3".
     */
    private void filterAudioList() {
        filteredList.clear();
        String searchKey = mInputEt.getText().toString();
        if (StringUtil.isEmpty(searchKey)) {
            audioAdapter.setAudioList(audioList);
            audioAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < audioList.size(); i++) {
                if (audioList.get(i).getFileName().contains(searchKey)) {
                    filteredList.add(audioList.get(i));
                }
            }
            audioAdapter.setAudioList(filteredList);
            audioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 is the request code used when the picker is started in onClick. Only the first
        // selected item is used, and the picker is asked for at most one.
        if (requestCode == 66 && data != null) {
            selectResult = data.getParcelableArrayListExtra("select_result");
            if (selectResult.size() > 0) {
                selectedPath = selectResult.get(0).path;
                addAudioFile(selectedPath);
            }
        }
    }

    @Override
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_next_tv:
                // The playing position is an index into the list the adapter currently shows; -1
                // means nothing has been chosen, which opens an error dialog instead of
                // continuing.
                int playingPosition = audioAdapter.getPlayingPosition();
                if (playingPosition == -1) {
                    ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this);
                    confirmDialog2.setTitleText("出错了");
                    confirmDialog2.setMessage("请先选择音频，然后才可以进入下一步！");
                    confirmDialog2.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog2.dismiss();
                        }
                    });
                    confirmDialog2.show();
                } else {
                    Mp3Info mp3Info;
                    // Uses the same empty-text test as filterAudioList, so the index is read from
                    // the list the adapter was last given.
                    if (StringUtil.isEmpty(mInputEt.getText().toString())) {
                        mp3Info = audioList.get(playingPosition);
                    } else {
                        mp3Info = filteredList.get(playingPosition);
                    }
                    // Fills a missing title from the file name with its extension stripped, so the
                    // posted payload carries a title.
                    if (StringUtil.isEmpty(mp3Info.getTitle())) {
                        mp3Info.setTitle(FileUtil.getNameWithoutExtension(mp3Info.getFileName()));
                    }
                    RefreshPayload refreshPayload = new RefreshPayload("update_audio");
                    refreshPayload.setMp3Info(mp3Info);
                    refreshPayload.setText("video");
                    RxBus.get().post("refresh", refreshPayload);
                    finish();
                }
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                Intent intent = new Intent();
                intent.setClass(this, PickerActivity.class);
                // Opens the picker limited to one item; its result returns through
                // onActivityResult with request code 66.
                intent.putExtra("select_mode", 102);
                intent.putExtra("max_select_count", 1);
                startActivityForResult(intent, 66);
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Frees the shared player once a preview ends.
        AliyunPlayerManager.getInstance().release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the views must be inflated before binding, and bound before initView
        // uses them.
        setContentView(R.layout.activity_work_list);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player before the activity is torn down, so a running preview does
        // not outlive this screen.
        AliyunPlayerManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts playback as soon as the player is ready, with no separate start step.
        mediaPlayer.start();
    }

    @Override
    public boolean onCompletion() {
        // Frees the shared player at the end of playback, the same as the MediaPlayer variant
        // above.
        AliyunPlayerManager.getInstance().release();
        return false;
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // The error, prepared and position events are all passed to PlayerCallbackDefaults with
        // this activity.
        PlayerCallbackDefaults.notifyError(this, errorInfo);
    }

    @Override
    public void onPrepared() {
        PlayerCallbackDefaults.notifyPrepared(this);
    }

    @Override
    public void onPositionChanged(long position) {
        PlayerCallbackDefaults.notifyPosition(this, position);
    }
}
