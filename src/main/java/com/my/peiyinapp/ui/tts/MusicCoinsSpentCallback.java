/*
 * Completes a coin-paid music unlock once the charge succeeds. It sets the task's price to zero,
 * records the unlock according to where the task came from, saves the download list, logs an event
 * and stores the music's name. It reaches the activity and the task only through the
 * UnlockMusicButtonCallback that built it, and reads both from that object when the charge reports
 * back.
 */
package com.my.peiyinapp.ui.tts;

import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.db.UserProfileHolder;
import com.my.peiyinapp.chargecache.CoinConsumeCallback;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.audio.local.AudioUploadHelper;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.common.util.AppPrefsHolder;

/**
 * Runs once coins for the task's music have been spent.
 */
class MusicCoinsSpentCallback implements CoinConsumeCallback
{
	final UnlockMusicButtonCallback unlockCallback;

	@Override
	public void onComplete() {
		// The score is the coin price passed to consumeCoins, so zero means later unlocks charge
		// nothing.
		this.unlockCallback.task.score = 0;
		// Store tasks are added to the user's music ids and PayInfoManage.payConsume is called
		// with an empty string and no callback. Local tasks are uploaded. Any other source skips
		// straight to the save.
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
		// The event's value is the music name, and the same name is then saved in AppPrefsHolder.
		EventTracker.trackEvent(this.unlockCallback.activity, "Music_Coin_Consume", this.unlockCallback.task.name);
		AppPrefsHolder.getInstance(this.unlockCallback.activity).setMusicName(this.unlockCallback.task.name);
	}

	/**
	 * With too few coins nothing changes, and the task keeps its score.
	 */
	@Override
	public void onInsufficient() {
	}

	MusicCoinsSpentCallback(UnlockMusicButtonCallback unlockCallback) {
		this.unlockCallback = unlockCallback;
	}
}
