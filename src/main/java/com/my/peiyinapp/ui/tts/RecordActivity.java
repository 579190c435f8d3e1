/*
 * Runs a voice recording screen that records in segments. The record button first passes storage
 * and microphone permission checks. It then steps a three-state machine (start, pause, resume)
 * that starts RecordService and posts numbered RecordCommand events on the "record" RxBus tag.
 * Each resume opens a new segment file in the temp directory. A "start_record" refresh event
 * reaches the main thread through uiHandler, which starts the chronometer and the record
 * animation. Preview plays the segment files in index order through AudioPlayer callbacks, and
 * saving merges the segments into one raw PCM file, copies it into the voice data directory under
 * a TTSData record, then opens the player or the settings editor before finishing.
 */
package com.my.peiyinapp.ui.tts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.AudioPlayer;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.AudioDataEvent;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RecordCommand;
import com.my.peiyinapp.bl.rxbus.RecordService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.ui.play.MusicPlayerActivity2;
import com.my.peiyinapp.util.audio.CurrentTtsHolder;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DensityUtil;
import com.my.peiyinapp.util.PermissionUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;
import com.my.widget.WaveView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.media.core.util.PrefsHelper;
import app.media.core.util.TimeFormatter;
import app.media.core.audio.AudioDuration;
import app.media.core.util.FileOps;

public class RecordActivity
	extends BaseActivity
	implements Chronometer.OnChronometerTickListener, android.view.View.OnClickListener
{

	private TextView playBtn;
	private ImageView recordBtn;

	private LinearLayout tipLayout;

	private Chronometer chronometer;

	/**
	 * Chooses what the next record press does: start launches the service, pause means a take is
	 * running and the press pauses it, resume means paused and the press opens a new segment. On
	 * the first take, start becomes pause only through handler message 3.
	 */
	private RecordState recordState;
	/**
	 * Index of the newest segment, stored as tmp dir + index + ".pcm". Example: a start and then
	 * two resumes give 2, and mergeSegments then reads 0.pcm, 1.pcm and 2.pcm.
	 */
	private int segmentIndex = 0;

	/**
	 * True while a take is running; onFinished checks it so that the end of a preview does not
	 * stop a chronometer that is timing a recording.
	 */
	private boolean isRecording = false;
	/**
	 * Milliseconds of finished takes, summed at each pause. Resume sets the chronometer base to
	 * now minus this sum so the display carries on: after a 5000 ms take, resume shows 00:00:05
	 * and keeps counting.
	 */
	private long recordedDuration = 0;
	private long takeStartTime = 0;
	/**
	 * Chronometer text captured at pause. onChronometerTick stops the chronometer when it shows
	 * this text again, so preview timing halts at the recorded total; null turns that check off.
	 */
	private String lastTimeText;
	private TTSData currentTts = null;

	private ImageView yesBtn;
	private ImageView noBtn;
	private WaveView waveView;

	private LinearLayout botLayout;
	AnimationDrawable recordAnim;
	AnimationDrawable ttsPlayAnim;

	private ImageView playAnimView;
	private AudioPlayer audioPlayer;

	private AudioPlayer.PcmCallback playCallback;

	/**
	 * Segment being previewed; the handler advances it after each finished file and resets it to 0
	 * once it passes segmentIndex.
	 */
	private int playIndex = 0;

	private Handler uiHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Message 1 comes from onSegmentDone on the player's thread and 3 from onRefresh;
			// handling them here keeps all view changes on the main thread.
			switch (msg.what)
			{
				case 1:
					// With segmentIndex 2, messages play 1.pcm and then 2.pcm after 0.pcm; the
					// third message pushes playIndex to 3, so it resets to 0 and restores the idle
					// play UI.
					playIndex++;
					if (playIndex <= segmentIndex)
					{
						audioPlayer.play(StoragePaths.getTmpDir() + playIndex + ".pcm", playCallback);
					}
					else
					{
						playIndex = 0;
						playAnimView.setImageResource(R.drawable.voice2);
						playBtn.setText(R.string.click_play);
						chronometer.stop();
					}
					break;
				// Expects msg.obj to be a boxed Short sample.
				case 2:
					// 更新录音波形图
					waveView.addSample((Short) msg.obj);
					break;
				case 3:
					// 录音已开始，更新界面相关
					tipLayout.setVisibility(View.GONE);
					// Command code 1 is posted only here, on the first take, with the current
					// segment index.
					RxBus.get().post("record", new RecordCommand(1, segmentIndex));

					// Marks the start of the current span. The pause paths add now minus this
					// value to recordedDuration.
					takeStartTime = SystemClock.elapsedRealtime();
					long minutes = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000L / 60L;
					// Zeroes the display for the first take; later takes go through the resume
					// branch, which offsets the base by recordedDuration instead.
					chronometer.setBase(SystemClock.elapsedRealtime());
					chronometer.setFormat("00:%s");
					chronometer.start();
					recordState = RecordState.pause;
					recordBtn.setImageDrawable(recordAnim);
					recordAnim.start();
					isRecording = true;
					break;
			}
			return false;
		}
	});

	private enum RecordState
	{
		start, resume, pause
	}

	/**
	 * Binds views and sets the idle state: save hidden, yes, no and the preview area not
	 * clickable, state start, and the temp directory emptied so segment 0 starts fresh. It also
	 * creates the AudioPlayer and the PCM callback that feeds the preview waveform.
	 */
	private void initView()
	{
		chronometer = findViewById(R.id.chronometer);
		TextView titleView = findViewById(R.id.title);
		titleView.setText(R.string.title_record);
		chronometer.setOnChronometerTickListener(this);
		chronometer.setFormat("00:%s");
		chronometer.setBase(SystemClock.elapsedRealtime());
		TextView nextView = findViewById(R.id.next);
		nextView.setText(R.string.save);

		findViewById(R.id.next).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);

		tipLayout = findViewById(R.id.m_tip_ll);
		botLayout = findViewById(R.id.bot_layout);
		botLayout.setOnClickListener(this);

		waveView = findViewById(R.id.wave_view);

		recordBtn = findViewById(R.id.record_btn);
		recordBtn.setOnClickListener(this);

		yesBtn = findViewById(R.id.yes);
		yesBtn.setOnClickListener(this);
		yesBtn.setClickable(false);

		noBtn = findViewById(R.id.no);
		noBtn.setOnClickListener(this);

		botLayout.setClickable(false);
		noBtn.setClickable(false);

		recordAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.record_anim);
		FileUtil.clearDir(StoragePaths.getTmpDir());

		recordState = RecordState.start;

		ttsPlayAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim);
		playAnimView = findViewById(R.id.play_anim);

		playBtn = findViewById(R.id.play_btn);
		playBtn.setText(R.string.click_play);

		// Preview chains segments: each onSegmentDone posts message 1 so the handler starts the
		// next file on the main thread.
		audioPlayer = new AudioPlayer(new AudioPlayer.PlaybackCallback()
		{
			@Override
			public void onSegmentDone()
			{
				// 发送消息给主线程来播放下一个
				uiHandler.sendEmptyMessage(1);
			}

			@Override
			public void onPaused()
			{}

			@Override
			public void onFinished()
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						playAnimView.setImageResource(R.drawable.voice2); // 设置播放Icon
						playBtn.setText(R.string.click_play);
						// While recording, the chronometer is timing the take, so it is stopped
						// only when idle.
						if (!isRecording)
						{
							chronometer.stop();
						}
					}
				});
			}

			@Override
			public void onError(String message)
			{}
		});

		playCallback = new AudioPlayer.PcmCallback()
		{
			@Override
			public void onPcmData(final byte[] data)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Reads each byte pair as a little-endian 16-bit sample; stepping 120
						// bytes takes every 60th sample, the same thinning onRecordData uses. For
						// i = 0 the sample is bytes 0 and 1, and the next is at byte 120, sample
						// 60. The bound length - 1 keeps data[i + 1] in range.
						for (int i = 0; i < data.length - 1; i += 120)
						{
							short value = (short) ((0xff & data[i]) + ((0xff & data[i + 1]) << 8));
							waveView.addSample(value);
						}
					}
				});
			}
		};
	}

	/**
	 * 保存弹窗
	 */
	private void showSaveDialog()
	{
		// The dialog is shown first, then its window is sized from DensityUtil and given the
		// custom layout; the three buttons live in that layout, so setContentView must come before
		// the findViewById calls.
		final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this, R.style.DialogStyle)
			.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();

		int[] d = DensityUtil.getDialogSize(RecordActivity.this);
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值

		p.gravity = Gravity.CENTER;
		p.width = d[0]; // 宽度
		p.height = d[1]; // 高度
		window.setAttributes(p); // 设置生效
		window.setContentView(R.layout.dialog_record_save_dialog);

		View cancelBtn = window.findViewById(R.id.dialog_three_thirdBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				alertDialog.dismiss(); // 关闭dialog
			}
		});

		/**
		 * 保存并落盘
		 */
		View saveBtn = window.findViewById(R.id.dialog_three_secondBtn);
		saveBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (null != recordAnim)
				{
					recordAnim.stop();
				}
				// 保存
				currentTts = new TTSData();
				currentTts.time = TimeFormatter.currentTime();
				currentTts.filetime = TimeFormatter.currentFileTime();
				currentTts.title = "" + StringUtil.removeSpecialChars(currentTts.time);
				currentTts.desc = getString(R.string.app_name) + "-专业配音服务软件";
				currentTts.text = "";

				CurrentTtsHolder.getDefault().setTtsInfo(currentTts);
				if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(RecordActivity.this).name)
					&& !UserProfile.getInstanceWithContext(RecordActivity.this).name.equals("null"))
				{
					currentTts.voiceName = UserProfile.getInstanceWithContext(RecordActivity.this).name;
				}
				else if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(RecordActivity.this).authName))
				{
					currentTts.voiceName = UserProfile.getInstanceWithContext(RecordActivity.this).authName;
				}
				currentTts.type = 3;

				// Stops player, animation and chronometer and posts stop command 3 before the
				// rename dialog opens, so the merge on confirm runs after recording was told to
				// stop.
				stopAllPlayback();
				DialogUtils.showRenameDialog(RecordActivity.this, currentTts, new DialogUtils.ConfirmCallback()
				{
					@Override
					public void onConfirm()
					{
						// Order matters: mergeSegments writes raw.pcm, saveAudioFiles copies it
						// under the filetime name and deletes the source, and only then is the
						// record inserted with rawPcmFileName and duration filled in.
						mergeSegments();
						saveAudioFiles();
						// 保存
						TtsDataDbHelper.getInstance(getApplicationContext()).insertRecord(currentTts);
						// These fields are cleared after the insert call, so the launched player
						// receives the record without mix file, music name or voice name.
						currentTts.bgMusicName = ""; // 清空配乐
						currentTts.mixPcmFileName = ""; // 清空加上背景音后的临时文件
						currentTts.voiceName = "";
						MusicPlayerActivity2.launch(RecordActivity.this, currentTts);
						// Tells other screens on the refresh tag that a file was saved, then
						// resets state and closes.
						RxBus.get().post("refresh", new RefreshPayload("save_file"));
						resetRecording();
						alertDialog.dismiss(); // 关闭dialog
						finish();
					}

					// Cancelling the rename leaves the save dialog open and the segments in place.
					@Override
					public void onCancel()
					{
					}
				});
			}
		});

		/**
		 * 保存并编辑
		 */
		View saveAndEditBtn = window.findViewById(R.id.dialog_three_firstBtn);
		saveAndEditBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 保存
				currentTts = new TTSData();
				currentTts.text = "";
				currentTts.type = 3;
				currentTts.time = TimeFormatter.currentTime();
				currentTts.filetime = TimeFormatter.currentFileTime();
				CurrentTtsHolder.getDefault().setTtsInfo(currentTts);
				currentTts.title = "" + StringUtil.removeSpecialChars(currentTts.time);
				currentTts.desc = getString(R.string.app_name) + "-专业配音服务软件";

				currentTts.type = 3;
				if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(RecordActivity.this).name)
					&& !UserProfile.getInstanceWithContext(RecordActivity.this).name.equals("null"))
				{
					currentTts.voiceName = UserProfile.getInstanceWithContext(RecordActivity.this).name;
				}
				else if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(RecordActivity.this).authName))
				{
					currentTts.voiceName = UserProfile.getInstanceWithContext(RecordActivity.this).authName;
				}
				else
				{
					currentTts.voiceName = UserProfile.getInstanceWithContext(RecordActivity.this).name;
				}
				// Duration is computed from the merged raw.pcm here because saveAudioFiles deletes
				// that file after copying; saveAudioFiles recomputes it from the copy when the
				// copy succeeds.
				mergeSegments();
				long durationInMsecs = AudioDuration
					.computeDuration(FileOps.getFileLength(getRawPcmPath()), 16, 16000);
				currentTts.duration = durationInMsecs;
				saveAudioFiles();
				stopAllPlayback();
				resetRecording();
				if (null != alertDialog)
				{
					alertDialog.dismiss(); // 关闭dialog
				}
				// Opens the settings editor with the saved record and closes this screen; this
				// path does not insert the record into the database.
				TTsSettingsActivity.edit(RecordActivity.this, currentTts);
				finish();
			}
		});
	}

	/**
	 * Stops player, record animation and chronometer, posts command 3 for the current segment (the
	 * code the pause branch posts) and clears isRecording. It leaves recordState and
	 * recordedDuration unchanged.
	 */
	private void stopAllPlayback()
	{
		if (audioPlayer.isPlaying())
		{
			audioPlayer.stop();
		}
		if (null != recordAnim)
		{
			recordAnim.stop();
		}
		if (null != chronometer)
		{
			chronometer.stop();
		}
		RxBus.get().post("record", new RecordCommand(3, segmentIndex));
		isRecording = false;
	}

	/**
	 * 暂停录音并询问是否保存
	 */
	private void pauseRecording()
	{
		// The running span is added to recordedDuration and the UI is put into the paused state
		// before asking. Answering "否" closes the activity without saving.
		recordState = RecordState.resume;
		recordedDuration += (SystemClock.elapsedRealtime() - takeStartTime);
		yesBtn.setImageResource(R.drawable.icon_yes_select);
		yesBtn.setClickable(true);
		noBtn.setImageResource(R.drawable.icon_no_select);
		noBtn.setClickable(true);
		botLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
		botLayout.setClickable(true);
		recordBtn.setImageResource(R.drawable.record_pause);

		final ConfirmDialog dialog = new ConfirmDialog(RecordActivity.this,
			"",
			"是否保存此条录音",
			"是",
			"否");
		// Confirm opens the save dialog before this one is dismissed; cancel closes the screen
		// without saving.
		dialog.setListener(new ConfirmDialog.ConfirmListener()
		{
			@Override
			public void onCancel()
			{
				dialog.dismiss();
				finish();

			}

			@Override
			public void onConfirm()
			{
				showSaveDialog();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 检查录音权限
	 */
	private void checkRecordPermission()
	{
		// With the permission granted, the "refuse_record" flag is reset and "loop_index" cleared.
		// Otherwise, while that flag is false, a tip leads to the permission request; once it is
		// true, only PermissionUtils.showPermissionDialog appears. In both denied cases nothing is
		// recorded on this press.
		if (AppUtils.hasPermission(RecordActivity.this, "android.permission.RECORD_AUDIO"))
		{
			PrefsHelper.put(RecordActivity.this, "refuse_record", false);
			PrefsHelper.clear(MyApplication.getInstance(), "loop_index");
		}
		else
		{
			if (!(boolean) PrefsHelper.get(RecordActivity.this, "refuse_record", false))
			{
				AppUtils.showRecordPermissionTip(RecordActivity.this, new SimpleCallback()
				{
					@Override
					public void onAction()
					{
						PermissionUtils.requestPermission(RecordActivity.this,
							"android.permission.RECORD_AUDIO",
							"refuse_record",
							null);
					}
				});
			}
			else
			{
				PermissionUtils.showPermissionDialog(RecordActivity.this, "录音权限");
			}
			return;
		}
		// 停止播放
		RxBus.get().post("refresh", new RefreshPayload("stop_play"));
		stopService(new Intent(RecordActivity.this, PlayerService.class));

		switch (recordState)
		{
			// First press: segment 0 starts from an empty temp dir, FileUtil gets the merged raw
			// path as source, and RecordService starts. The UI only switches to recording when the
			// start_record event reaches the handler.
			case start:
				FileUtil.clearDir(StoragePaths.getTmpDir());
				FileUtil.setSource(getRawPcmPath());
				startService(new Intent(RecordActivity.this, RecordService.class));
				break;
			case resume:
				isRecording = true;
				// Recording and preview cannot run together, so an active preview is stopped and
				// its UI reset to the first segment.
				if (audioPlayer != null && audioPlayer.isPlaying())
				{ // 录音的时候需要停止试听
					if (audioPlayer != null)
					{
						audioPlayer.stop();
					}
					if (null != ttsPlayAnim)
					{
						ttsPlayAnim.stop();
					}
					playAnimView.setImageResource(R.drawable.voice2); // 设置播放Icon
					playBtn.setText(R.string.click_play);
					playIndex = 0;
				}
				if (null != recordAnim)
				{
					recordAnim.stop();
				}
				// Each resume opens a new segment index, which command 2 carries to the recorder;
				// lastTimeText is cleared so the tick check cannot stop the running chronometer.
				segmentIndex++;
				lastTimeText = null;
				takeStartTime = SystemClock.elapsedRealtime();
				recordState = RecordState.pause;
				// Continues from the summed time: with recordedDuration 5000 the display resumes
				// at 00:00:05.
				chronometer.setBase(SystemClock.elapsedRealtime() - recordedDuration);
				chronometer.start();
				recordBtn.setImageDrawable(recordAnim);
				recordAnim.start();
				RxBus.get().post("record", new RecordCommand(2, segmentIndex));

				// Preview, yes and no stay disabled while recording.
				botLayout.setClickable(false);
				botLayout.setBackgroundResource(R.drawable.gray_play_btn_bg);
				yesBtn.setImageResource(R.drawable.icon_yes);
				yesBtn.setClickable(false);
				noBtn.setImageResource(R.drawable.icon_no);
				noBtn.setClickable(false);
				break;
			// Adds the running span to recordedDuration, enables preview, yes and no, stops the
			// chronometer and posts command 3.
			case pause:
				if (null != recordAnim)
				{
					recordAnim.stop();
				}
				recordedDuration += (SystemClock.elapsedRealtime() - takeStartTime);

				yesBtn.setImageResource(R.drawable.icon_yes_select);
				yesBtn.setClickable(true);
				noBtn.setImageResource(R.drawable.icon_no_select);

				botLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
				botLayout.setClickable(true);

				noBtn.setClickable(true);
				recordState = RecordState.resume;
				recordBtn.setImageResource(R.drawable.record_pause);
				chronometer.stop();
				RxBus.get().post("record", new RecordCommand(3, segmentIndex));
				isRecording = false;
				// Captured after the stop, so a later preview halts the chronometer when it shows
				// this recorded total.
				lastTimeText = chronometer.getText().toString();
				break;
		}

	}

	/**
	 * 将各分段录音合并为一个 PCM 文件
	 */
	private void mergeSegments()
	{
		String tmpDir = StoragePaths.getTmpDir();
		String rawPath = getRawPcmPath();

		try
		{
			// Appends segments 0 to segmentIndex in index order into raw.pcm.
			RandomAccessFile writer = new RandomAccessFile(rawPath, "rw");
			byte[] buffer = new byte[5 * 1024];
			int len = 0;
			for (int i = 0; i <= segmentIndex; i++)
			{
				String segPath = String.format("%s%d.pcm", tmpDir, i);
				RandomAccessFile reader = new RandomAccessFile(segPath, "r");
				reader.seek(44);// 原文件声音数据是从偏移量44处开始的
				while ((len = reader.read(buffer)) != -1)
				{
					writer.write(buffer, 0, len);
				}
				reader.close();
				// Each segment is deleted right after it is copied, so a second merge finds no
				// files to read.
				FileOps.delete(segPath);
			}
			writer.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 重置状态
	 */
	private void resetRecording()
	{
		// Returns to the idle state: chronometer zeroed, segments deleted, counters and
		// lastTimeText cleared, state start, yes, no and preview disabled, and RecordService
		// stopped. It does not stop the player or the chronometer itself.
		chronometer.setBase(SystemClock.elapsedRealtime());
		FileUtil.clearDir(StoragePaths.getTmpDir());
		lastTimeText = null;
		recordedDuration = 0;
		recordState = RecordState.start;
		yesBtn.setImageResource(R.drawable.icon_yes);
		yesBtn.setClickable(false);
		noBtn.setImageResource(R.drawable.icon_no);
		noBtn.setClickable(false);

		botLayout.setClickable(false);
		segmentIndex = 0;
		botLayout.setBackgroundResource(R.drawable.gray_play_btn_bg);
		findViewById(R.id.next).setClickable(false);
		recordBtn.setImageResource(R.drawable.record);
		stopService(new Intent(this, RecordService.class)); // 停止后台录音服务
	}

	@Override
	public void onBackPressed()
	{
		// Everything is stopped first. The "00:%s" format with the chronometer's minutes and
		// seconds reads 00:00:00 when nothing has been timed, so the screen just closes; otherwise
		// pauseRecording asks whether to save.
		stopAllPlayback();
		if ("00:00:00".equals(chronometer.getText().toString()))
		{
			finish();
		}
		else
		{
			pauseRecording();
		}
	}

	@Override
	public void onChronometerTick(Chronometer chronometer)
	{
		String nowTimeText = chronometer.getText().toString();
		// lastTimeText is null during a take, so only ticks after a pause can stop the chronometer
		// here.
		if (lastTimeText != null && nowTimeText.equals(lastTimeText))
		{
			chronometer.stop();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				stopAllPlayback();
				if ("00:00:00".equals(chronometer.getText().toString()))
				{
					finish();
				}
				else
				{
					pauseRecording();
				}
				break;
			case R.id.record_btn:
				// Storage is checked before the microphone, using the same pattern as
				// checkRecordPermission with the "refuse_sdcard" flag; a grant runs
				// AppUtils.initAppOnStart.
				if (!AppUtils.hasPermission(RecordActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE"))
				{
					if (!(boolean) PrefsHelper.get(RecordActivity.this, "refuse_sdcard", false))
					{
						AppUtils.showSdcardDialog(RecordActivity.this, new SimpleCallback()
						{
							@Override
							public void onAction()
							{
								PermissionUtils.requestPermission(RecordActivity.this,
									"android.permission.MANAGE_EXTERNAL_STORAGE",
									"refuse_sdcard",
									new SimpleCallback()
								{
									@Override
									public void onAction()
									{
										AppUtils.initAppOnStart(RecordActivity.this);
									}
								});
							}
						});
					}
					else
					{
						PermissionUtils.showPermissionDialog(RecordActivity.this, "读取手机存储权限");
					}
					return;
				}
				// Reaching here means storage access is granted, so the stored flag is reset.
				PrefsHelper.put(RecordActivity.this, "refuse_sdcard", false);
				checkRecordPermission();
				break;
			case R.id.no:
				if (null != recordAnim)
				{
					recordAnim.stop();
				}
				// Only the positive answer discards the take through resetRecording; the record
				// animation is stopped either way.
				new AlertDialog.Builder(RecordActivity.this).setTitle("是否要删除此条录音？")
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				})
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						resetRecording();
					}
				})
					.create()
					.show();
				break;
			case R.id.yes:
				// 保存当前录音
				if (null != recordAnim)
				{
					recordAnim.stop();
				}
				showSaveDialog();
				break;
			case R.id.bot_layout:
				// Toggles preview: stopping resets to segment 0, and starting zeroes the
				// chronometer to time playback and plays from playIndex, which the handler then
				// advances.
				if (audioPlayer.isPlaying())
				{
					if (audioPlayer != null)
					{
						audioPlayer.stop();
					}
					if (null != ttsPlayAnim)
					{
						ttsPlayAnim.stop();
					}
					playAnimView.setImageResource(R.drawable.voice2); // 设置播放Icon
					playBtn.setText(R.string.click_play);
					playIndex = 0;
				}
				else
				{
					chronometer.setBase(SystemClock.elapsedRealtime());
					chronometer.start();
					playAnimView.setImageDrawable(ttsPlayAnim);
					ttsPlayAnim.start();
					playAnimView.setVisibility(View.VISIBLE);
					playBtn.setText(R.string.click_pause);
					botLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
					audioPlayer.play(StoragePaths.getTmpDir() + playIndex + ".pcm", playCallback);
				}
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_record);
		RxBus.get().register(this);
		initView();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops pending segment-advance and sample messages, deletes the segment files and stops
		// RecordService.
		uiHandler.removeMessages(1);
		uiHandler.removeMessages(2);
		FileUtil.clearDir(StoragePaths.getTmpDir());
		stopService(new Intent(this, RecordService.class)); // 停止后台录音服务
		RxBus.get().unregister(this);
	}

	@Subscribe(tags = { @Tag("record") }, thread = EventThread.MAIN_THREAD)
	public void onRecordData(AudioDataEvent event)
	{
		final short[] pcmData = event.getSamples();
		// Takes every 60th of the first getCount() samples, matching the 120-byte step of the
		// preview waveform.
		for (int i = 0; i < event.getCount(); i += 60)
		{
			short value = pcmData[i];
			// 更新录音波形图
			waveView.addSample(value);
		}
	}

	@Subscribe(tags = { @Tag("refresh") }, thread = EventThread.MAIN_THREAD)
	public void onRefresh(RefreshPayload payload)
	{
		// Only start_record is handled; it goes through message 3 so the start UI runs in the
		// handler with the other state changes.
		if (payload.tag.equals("start_record"))
		{
			uiHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * 复制临时录音文件到语音数据目录下。
	 */
	public void saveAudioFiles()
	{
		// Nothing is saved without a record, since the target file names come from its filetime.
		if (currentTts == null)
			return;

		// 复制原始的pcm
		String destPath = String.format("%s%sraw.pcm", StoragePaths.getVoiceDataDir(), currentTts.filetime);
		String sourcePath = getRawPcmPath();
		if (FileOps.exists(sourcePath))
		{
			File sourceFile = new File(sourcePath);
			File destFile = new File(destPath);
			try
			{
				FileUtil.copyFile(sourceFile, destFile);
				currentTts.rawPcmFileName = destPath;
				// 音频时长
				currentTts.duration = AudioDuration.getDuration(new File(destPath).length(), 16, 16000);
				sourceFile.delete();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// The mix file is copied only when the mix-track preference is on and mix.pcm exists;
		// unlike raw.pcm, its source is not deleted.
		if (AppPrefs.getInstance(RecordActivity.this).hasMixTrack())
		{
			String mixDestPath = String.format("%s%smix.pcm",
				StoragePaths.getVoiceDataDir(),
				currentTts.filetime);
			String mixSourcePath = getMixPcmPath();
			if (FileOps.exists(mixSourcePath))
			{
				File mixSourceFile = new File(mixSourcePath);
				File mixDestFile = new File(mixDestPath);
				try
				{
					FileUtil.copyFile(mixSourceFile, mixDestFile);
					currentTts.mixPcmFileName = mixDestPath;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fixed path of the merged recording: given to FileUtil.setSource on the first take, written
	 * by mergeSegments, then copied and deleted by saveAudioFiles.
	 */
	public String getRawPcmPath()
	{
		return StoragePaths.getVoiceDataDir() + "raw.pcm";
	}

	public String getMixPcmPath()
	{
		return StoragePaths.getVoiceDataDir() + "mix.pcm";
	}

}
