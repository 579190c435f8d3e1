/*
 * Lets the user pick one video, play it, mark a millisecond range on a wave cut view and export
 * that range as audio. Picking starts at the add button, and the chosen path then plays in the
 * VideoView. Once the video is prepared, the full duration becomes the default selection end.
 * Dragging the cut view rewrites selectStart and selectEnd, and playback starts at selectStart
 * while the tick handler pauses it after selectEnd. Export checks login, then VIP, then cuts the
 * range to an mp3 in the temp directory, converts that mp3 to PCM and opens the export dialog.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.tts.VideoManager;
import com.my.peiyinapp.audio.local.MusicScanner;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.TickHandler;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.SvipDialog;
import com.my.utils.strings.StringUtil;
import com.my.widget.WaveCutView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.media.core.util.TimeFormatter;
import app.media.core.util.ToastUtil;

/**
 * Serves as its own listener for cut-view drags, playback ticks and clicks, so each callback below
 * reads and writes the shared selection fields.
 */
public class AudioExtractActivity extends AudioBaseActivity
		implements WaveCutView.DragListener, TickHandler.TickListener, View.OnClickListener {
	private VideoView videoView;
	private TextView durationText, resultText, positionText;
	private ImageView playImage;
	private SeekBar seekBar;
	private WaveCutView waveCutView;
	private TickHandler playerController;
	private VideoManager videoManager;
	/**
	 * Selection bounds in milliseconds; selectEnd stays 0 until the video is prepared, after which
	 * the default selection is the whole clip.
	 */
	private int selectStart = 0;
	private int selectEnd = 0;


	/**
	 * Converts the segment mp3 at targetPath into a fixed temp.pcm file. A log type of 0 is taken
	 * as success and opens the export dialog, with that one PCM file as both the raw and the mix
	 * source. hideLoading runs on every onLog call, whatever its type.
	 */
	private void extractAudio() {
		FfmpgeCMD.runPcmConvert(targetPath,
				StoragePaths.getTmpDir() + "temp.pcm", new FfmpgeCMD.ExecuteCallback() {
					@Override
					public void onLog(int type, String ret) {
						if (type == 0) {
							TTSData ttsData = new TTSData();
							ttsData.mp3Purchased = true;
							ttsData.isVip = true;
							ttsData.rawPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
							ttsData.mixPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
							ttsData.title = TimeFormatter.getTimestamp();
							ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
							ttsData.mp3worksName = ttsData.title + ".mp3";
							ttsData.text = "音频提取";
							DialogUtils.showToolsExportDialog(AudioExtractActivity.this, ttsData);
						}
						hideLoading();
					}

					@Override
					public void onComplete(int type) {

					}
				});
	}

	ArrayList<Media> selectedMedia;
	/**
	 * Written by the export click just before the segment cut, and read later by extractAudio, so
	 * extractAudio must run only after that cut has finished.
	 */
	String targetPath;

	/**
	 * Request code 66 must match the check in onActivityResult; the picker is limited to a single
	 * item.
	 */
	private void pickMedia() {
		Intent intent2 = new Intent();
		intent2.setClass(this, PickerActivity.class);
		intent2.putExtra("select_mode", 102);
		intent2.putExtra("max_select_count", 1);
		startActivityForResult(intent2, 66);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 66) {
			if (data != null) {
				selectedMedia = data.getParcelableArrayListExtra("select_result");
				// Only the first picked item is used, and playback starts as soon as it is chosen.
				if (selectedMedia.size() > 0) {
					selectedPath = selectedMedia.get(0).path;
					videoView.setVideoPath(selectedPath);
					videoManager.play(selectedPath);
					findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.add_media).setVisibility(View.GONE);
				}
			}else{
				ToastUtil.showTip(this,"未获取到数据");
			}
		}else{
			// For any other request code, a cancelled result shows the add button again.
			if(resultCode==RESULT_CANCELED){
				findViewById(R.id.add_media).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.play_img:
			if (videoView.isPlaying()) {
				videoView.pause();
				playerController.stop();
			} else {
				playImage.setImageResource(R.drawable.play_white);
				// Every start seeks to selectStart, so resuming after a pause restarts from the
				// beginning of the selection rather than the paused spot.
				videoView.seekTo(selectStart);
				videoView.start();
				playerController.start(0);
			}

			break;
		case R.id.export:
			if (StringUtil.isEmpty(selectedPath)) {
				showToast("请选择音频文件！");
				return;
			}
			if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
				 final ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
				dialog.setListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onCancel() {
						dialog.dismiss();
					}

					@Override
					public void onConfirm() {
						AppUtils.goLogin(AudioExtractActivity.this);
					}
				});
				dialog.show();
			}else if (! ChargeManager.getInstance().isVipEnabled()) {
					if(!AppUtils.isDoubleClick(500)){
						SvipDialog sv = new SvipDialog(this);
						sv.show();
					}
			}else{
				// The timestamp name gives each export its own mp3 in the temp directory.
				targetPath = StoragePaths.getTmpDir() + TimeFormatter.getTimestamp() + ".mp3";
				showLoading("处理中...");
				FfmpgeCMD.runExtractSegment(selectedPath, targetPath, selectStart, selectEnd, new FfmpgeCMD.ExecuteCallback() {

					@Override
					public void onLog(int type, String str) {
						// On success, the chain moves on to PCM conversion; hideLoading then runs
						// for every log call, success or not.
						if (type == 0) {
							extractAudio();
						}
						hideLoading();
					}

					@Override
					public void onComplete(int type) {

					}
				});
			}
			break;
		case R.id.add_media:
			pickMedia();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_audio_extract);
		setToolbarTitle("音频提取");
		findViewById(R.id.export).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		videoView = (VideoView) this.findViewById(R.id.videoView);
		durationText = (TextView) findViewById(R.id.tv_duration);
		waveCutView = (WaveCutView) findViewById(R.id.m_cut_view);
		waveCutView.setDragListener(this);

		playerController = new TickHandler(this);
		resultText = (TextView) findViewById(R.id.result_tv);
		DecimalFormat df = new DecimalFormat("##0.0");
		// With selectEnd still 0 the label reads 0.0 seconds; for 12345 ms the ##0.0 pattern gives
		// 12.3.
		String s = df.format(selectEnd / 1000.0);
		resultText.setText("已选" + s + "秒");

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		positionText = (TextView) findViewById(R.id.tv_position);
		videoManager = new VideoManager(videoView);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playerController.stop();
				playImage.setImageResource(R.drawable.pause_white);
			}
		});
		playImage = (ImageView) findViewById(R.id.play_img);
		playImage.setOnClickListener(this);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The duration is only valid once the player is prepared, so the cut view and the
				// default end are set here.
				waveCutView.setTotalDur(videoView.getDuration());
				selectEnd = videoView.getDuration();
				durationText.setText(MusicScanner.formatDuration(videoView.getDuration()));
			}
		});
		findViewById(R.id.add_media).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so onTick no longer touches the player and views after the activity is
		// gone.
		playerController.stop();
	}

	@Override
	public void onTick(long millis) {
		positionText.setText(MusicScanner.formatDuration(videoView.getCurrentPosition()));
		// Progress is a percentage of the duration: 30000 ms of 120000 ms gives 25.
		seekBar.setProgress((int) (videoView.getCurrentPosition() * 100.0 / videoView.getDuration()));
		// The end is checked only on each tick, so playback can run slightly past selectEnd before
		// it pauses.
		if (selectEnd < videoView.getCurrentPosition()) {
			videoView.pause();
			playerController.stop();
			playImage.setImageResource(R.drawable.pause_white);
		}
	}

	@Override
	public void onRangeChanged(int startX, int endX) {
		DecimalFormat df = new DecimalFormat("##0.0");
		String s = df.format((endX - startX) / 1000.0);
		resultText.setText("已选" + s + "秒");
		selectStart = startX;
		selectEnd = endX;
	}
}
