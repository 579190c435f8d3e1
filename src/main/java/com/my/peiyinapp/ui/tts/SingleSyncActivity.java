/*
 * Lets the user mark a start and an end in the text with the cursor, then synthesizes only that
 * slice and plays the returned mp3. start and end are offsets into the edit text, and showRange
 * clamps them before every use, so the shown selection and the sent slice agree. play checks the
 * slice, the login and the gold-anchor VIP rule, then sends request "1001" with the voice settings
 * from AppPrefs. The reply's rawMp3Url goes to a MediaPlayer that is released before each new play
 * and in onStop.
 */
package com.my.peiyinapp.ui.tts;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.BizRequestHelper;
import com.my.peiyinapp.bl.bizinterface.model.SynInfos;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.dialog.VipTipDialog;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;

import java.util.HashMap;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

/**
 * 单句试听：在文本里标出开始和结束，只合成这一段来听（不超过300字，走 /1001 单段合成）；确定后文本回到配音页
 */
public class SingleSyncActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_start_tv)
    TextView mStartTv;
    @BindView(R.id.m_end_tv)
    TextView mEndTv;
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_play_tv)
    TextView mPlayTv;

    /**
     * start begins at 0 and end at the full text length, both as character offsets into mInputEt.
     */
    int start;
    int end;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_sync);
        ButterKnife.bind(this);
        mTitleTv.setText(R.string.single_sync_title);
        String input = getIntent().getStringExtra("input");
        mInputEt.setText(input == null ? "" : input);
        end = mInputEt.length();
        showRange();
    }

    @OnClick({R.id.m_start_tv, R.id.m_end_tv, R.id.m_play_tv, R.id.m_back_iv, R.id.m_sure_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_start_tv:
                start = mInputEt.getSelectionStart();
                // If the new start passes the old end, end jumps to the text's end instead of
                // leaving an empty range. Example: length 20, end 5, cursor at 8 gives 8..20.
                if (end < start) {
                    end = mInputEt.length();
                }
                showRange();
                break;
            case R.id.m_end_tv:
                end = mInputEt.getSelectionEnd();
                // If the new end falls before start, start resets to 0. Example: start 8 and
                // cursor at 3 give 0..3.
                if (end < start) {
                    start = 0;
                }
                showRange();
                break;
            case R.id.m_play_tv:
                play();
                break;
            case R.id.m_sure_tv:
                // The home screen reloads its text from "cache" on "txtInput".
                PrefsHelper.putString(this, "cache", mInputEt.getText().toString());
                RxBus.get().post("refresh", new RefreshPayload("txtInput"));
                finish();
                break;
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    private void showRange() {
        // Clamping keeps 0 <= start <= end <= length after the text was shortened. Example: start
        // 15, end 30 and length 12 become 12..12.
        start = Math.max(0, Math.min(start, mInputEt.length()));
        end = Math.max(start, Math.min(end, mInputEt.length()));
        // The count shown is the raw range length, before play trims it.
        mSizeTv.setText(getString(R.string.single_sync_size, end - start));
        mInputEt.requestFocus();
        mInputEt.setSelection(start, end);
    }

    private void play() {
        // The user may have edited the text since the last mark, and substring would throw on
        // stale offsets.
        showRange();
        String text = mInputEt.getText().toString().substring(start, end).trim();
        if (text.isEmpty()) {
            ToastUtil.show(this, getString(R.string.single_sync_empty));
            return;
        }
        // The 300 limit applies to the trimmed slice, not to the marked range.
        if (text.length() > 300) {
            ToastUtil.show(this, getString(R.string.single_sync_too_long));
            return;
        }
        if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
            AppUtils.goLogin(this);
            return;
        }
        if (AppPrefs.getInstance(this).isGoldAnchor() && !ChargeManager.getInstance().isVipEnabled()) {
            VipTipDialog dialog = new VipTipDialog(this);
            dialog.setTipInfo("该主播是金牌主播", "开通超级会员后，尽情使用", 1);
            dialog.show();
            return;
        }
        // The old player is released and the button disabled, so a second tap cannot send another
        // request while this one is pending.
        stopPlaying();
        mPlayTv.setEnabled(false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("anchor", AppPrefs.getInstance(this).getVoiceId());
        map.put("anchorVolume", "50");
        map.put("speed", AppPrefs.getInstance(this).getSpeechRate());
        map.put("isEmotion", "0");
        map.put("text", text);
        // Both outcomes re-enable the play button on the UI thread, so a failure never leaves it
        // disabled.
        BizRequestHelper.sendTestRequest(this, "1001", new Gson().toJson(map), 0, new LoginListener() {
            @Override
            public void onSuccess(String result) {
                final SynInfos bean = new Gson().fromJson(result, SynInfos.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPlayTv.setEnabled(true);
                        startPlaying(bean.rawMp3Url);
                    }
                });
            }

            @Override
            public void onFailed(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPlayTv.setEnabled(true);
                        ToastUtil.show(SingleSyncActivity.this, msg);
                    }
                });
            }
        });
    }

    private void startPlaying(String url) {
        // A reply that arrives after the screen started finishing creates no player.
        if (isFinishing()) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            // Playback starts only when the asynchronous prepare completes, so loading the url
            // does not block the caller.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure while setting the source frees the half-built player and shows a toast.
            stopPlaying();
            ToastUtil.show(this, getString(R.string.play_error));
        }
    }

    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sound stops when the screen leaves view, and the next play builds a new player.
        stopPlaying();
    }
}
