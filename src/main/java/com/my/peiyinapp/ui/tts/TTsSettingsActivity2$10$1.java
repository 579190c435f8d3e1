package com.my.peiyinapp.ui.tts;

import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.db.ReportTask;
import com.my.peiyinapp.chargecache.CoinConsumeCallback;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.audio.local.AudioUploadHelper;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.common.util.TaskHolder;

/**
 * Runs once coins for the task's music have been spent.
 */
class TTsSettingsActivity2$10$1 implements CoinConsumeCallback
{
	final TTsSettingsActivity2$10 this$1;

	@Override
	public void onComplete() {
		// The score is the coin price passed to consumeCoins, so zero means later unlocks charge
		// nothing.
		this.this$1.task.score = 0;
		if (this.this$1.task.taskFrom == DownloadTask.TaskFrom.Store) {
			ReportTask.getInstanceWithContext(this.this$1.activity).addMusicId(this.this$1.task.id);
			PayInfoManage.getInstance(this.this$1.activity).payConsume("", null);
		} else {
			if (this.this$1.task.taskFrom == DownloadTask.TaskFrom.Local) {
				AudioUploadHelper.getInstance(this.this$1.activity).uploadTask(this.this$1.task);
			}
		}

		// Persists after the score reset so the paid state is kept.
		DownloadManage.getInstance(this.this$1.activity).persist();
		EventTracker.trackEvent(this.this$1.activity, "Music_Coin_Consume", this.this$1.task.name);
		TaskHolder.getInstance(this.this$1.activity).setMusicName(this.this$1.task.name);
	}

	/**
	 * With too few coins nothing changes, and the task keeps its score.
	 */
	@Override
	public void onInsufficient() {
	}

	TTsSettingsActivity2$10$1(TTsSettingsActivity2$10 outer) {
		this.this$1 = outer;
	}
}
