package com.my.peiyinapp.ui.tts;

import android.app.Activity;
import android.content.Intent;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;

/**
 * 录音、多人配音和作品编辑进入的配音设置页，界面与合成流程同 TTsSettingsActivity2
 */
public class TTsSettingsActivity extends TTsSettingsActivity2 {

    public static void start(Activity context, TTSData ttsData) {
        try {
            Intent intent = new Intent(context, TTsSettingsActivity.class);
            intent.putExtra("key_tts_data", ttsData);
            context.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        updatePlayerState(position);
    }

    /** RxBus hands the program's events only to the methods the screen's own class declares. */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    @Override
    public void onRefresh(RefreshPayload payload) {
        super.onRefresh(payload);
    }
}
