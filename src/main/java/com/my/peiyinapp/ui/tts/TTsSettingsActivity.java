package com.my.peiyinapp.ui.tts;

import android.app.Activity;
import android.content.Intent;

import com.my.peiyinapp.bl.db.TTSData;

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
}
