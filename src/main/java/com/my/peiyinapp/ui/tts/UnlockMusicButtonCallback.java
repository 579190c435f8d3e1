/*
 * Handles the music unlock dialog's buttons for one TTsSettingsActivity2 and one DownloadTask.
 * Index 0 charges the task's score in coins and passes a MusicCoinsSpentCallback built on this
 * object. Index 1 clears the screen's dirty flag, sets the player state to 2 and opens
 * SelectMusicActivity.
 */
package com.my.peiyinapp.ui.tts;

import android.content.Intent;

import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.common.chargecache.AgreementTextHelper;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;

class UnlockMusicButtonCallback implements DialogUtils.ButtonCallback
{
	final TTsSettingsActivity2 activity;
	/**
	 * Kept here so MusicCoinsSpentCallback can reach the same task and activity after the charge.
	 */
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
				this.activity.updatePlayerState(2);
				Intent intent = new Intent(this.activity, SelectMusicActivity.class);
				this.activity.startActivityForResult(intent, 1000);
			}
		}
	}

	UnlockMusicButtonCallback(TTsSettingsActivity2 activity, DownloadTask task) {
		this.activity = activity;
		this.task = task;
	}
}
