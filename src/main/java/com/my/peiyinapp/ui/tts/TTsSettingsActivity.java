/*
 * A TTsSettingsActivity2 subclass that adds static launchers, a showTab hook and nested callbacks
 * for unlocking background music. Every launcher opens this screen for a result with request code
 * 1000 and puts the TTSData under "key_tts_data". When the music unlock dialog is answered,
 * UnlockMusicButtonCallback either charges coins through AgreementTextHelper, which hands success
 * to MusicCoinsSpentCallback, or opens the music picker. On success the nested
 * MusicCoinsSpentCallback clears the price, records the unlock by task source, saves the downloads
 * and logs the unlock.
 */
package com.my.peiyinapp.ui.tts;

import android.app.Activity;
import android.content.Intent;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.audio.local.AudioUploadHelper;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.db.UserProfileHolder;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.chargecache.CoinConsumeCallback;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.common.chargecache.AgreementTextHelper;
import com.my.peiyinapp.common.util.AppPrefsHolder;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;

/**
 * 录音、多人配音和作品编辑进入的配音设置页，界面与合成流程同 TTsSettingsActivity2
 */
public class TTsSettingsActivity extends TTsSettingsActivity2 {

    public static void start(Activity context, TTSData ttsData) {
        // A failure to start the activity is printed and swallowed, so the caller gets no sign
        // that the screen did not open.
        try {
            Intent intent = new Intent(context, TTsSettingsActivity.class);
            intent.putExtra("key_tts_data", ttsData);
            context.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * launch, edit and startEdit all forward to start unchanged, so the screen receives identical
     * extras whichever one is used.
     */
    public static void launch(Activity context, TTSData ttsData) {
        start(context, ttsData);
    }

    public static void edit(Activity context, TTSData ttsData) {
        start(context, ttsData);
    }

    public static void startEdit(Activity context, TTSData ttsData) {
        start(context, ttsData);
    }

    void showTab(int position) {
        // Only forwards the position to updatePlayerState. The unlock callback passes 2 just
        // before it opens the picker.
        updatePlayerState(position);
    }

    /** RxBus hands the program's events only to the methods the screen's own class declares. */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    @Override
    public void onRefresh(RefreshPayload payload) {
        // Behaviour is exactly the parent's.
        super.onRefresh(payload);
    }

    static class UnlockMusicButtonCallback implements DialogUtils.ButtonCallback {
        /**
         * Set once by the constructor. MusicCoinsSpentCallback reads the activity and the task
         * through this object after the charge.
         */
        final TTsSettingsActivity activity;
        final DownloadTask task;

        // Index 0 unlocks the music with coins, index 1 opens the music picker.
        @Override
        public void onButtonClick(int index) {
            if (index == 0) {
                // The task's score is the number of coins charged.
                AgreementTextHelper.getInstance(this.activity).consumeCoins(null, this.task.score,
                        "\u89e3\u9501\u97f3\u4e50", AgreementTextHelper.CODE_5, new MusicCoinsSpentCallback(this));
            } else {
                if (index == 1) {
                    // The picker result comes back under request code 1000. Indexes other than 0 and 1
                    // do nothing.
                    this.activity.dirty = false;
                    this.activity.showTab(2);
                    Intent intent = new Intent(this.activity, SelectMusicActivity.class);
                    this.activity.startActivityForResult(intent, 1000);
                }
            }
        }

        UnlockMusicButtonCallback(TTsSettingsActivity activity, DownloadTask task) {
            this.activity = activity;
            this.task = task;
        }
    }

    /**
     * Runs once coins for the task's music have been spent.
     */
    static class MusicCoinsSpentCallback implements CoinConsumeCallback {
        final UnlockMusicButtonCallback unlockCallback;

        @Override
        public void onComplete() {
            // The score is the coin price passed to consumeCoins, so zero means later unlocks charge
            // nothing.
            this.unlockCallback.task.score = 0;
            // Store tasks join the user's music ids and trigger PayInfoManage.payConsume. Local
            // tasks are uploaded. Other sources only get the save, the event and the stored name.
            if (this.unlockCallback.task.taskFrom == DownloadTask.TaskFrom.Store) {
                UserProfileHolder.getInstanceWithContext(this.unlockCallback.activity).addMusicId(this.unlockCallback.task.id);
                PayInfoManage.getInstance(this.unlockCallback.activity).payConsume("", null);
            } else {
                if (this.unlockCallback.task.taskFrom == DownloadTask.TaskFrom.Local) {
                    AudioUploadHelper.getInstance(this.unlockCallback.activity).uploadTask(this.unlockCallback.task);
                }
            }
            // Persists after the score reset so the paid state is kept.
            DownloadManage.getInstance(this.unlockCallback.activity).persist();
            // The event value and the saved music name are both the task's name.
            EventTracker.trackEvent(this.unlockCallback.activity, "Music_Coin_Consume", this.unlockCallback.task.name);
            AppPrefsHolder.getInstance(this.unlockCallback.activity).setMusicName(this.unlockCallback.task.name);
        }

        MusicCoinsSpentCallback(UnlockMusicButtonCallback unlockCallback) {
            this.unlockCallback = unlockCallback;
        }

        /**
         * With too few coins nothing changes, and the task keeps its score.
         */
        @Override
        public void onInsufficient() {
        }

    }
}
