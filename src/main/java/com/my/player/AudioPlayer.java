/*
 * Streams PCM bytes from an AbstractFileSource into an AudioTrack on a background thread and
 * reports state changes to a PlayerCallback. open() works out the clip length and configureTrack()
 * builds the track with position callbacks. run() then feeds the track until the source is
 * drained. The end of playback reaches notifyReady() through either the track's marker callback or
 * a delayed handler message from run(). The ended and stopped flags keep notifyReady from
 * notifying twice or after a stop.
 */
package com.my.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.my.player.filesource.AbstractFileSource;
import com.my.player.filesource.AbstractFileSource.StreamFormat;

import java.io.IOException;

public class AudioPlayer extends PlayerBase implements AudioTrack.OnPlaybackPositionUpdateListener, Runnable {

	private int length = 0;

	private AudioTrack audioTrack;

	private AbstractFileSource source;

	private int bufferSize = 0;

	private byte[] buffer = null;

	private Thread playThread;

	private StreamFormat format;

	private PlayerCallback listener;

	private int position = 0;

	private int notificationPeriod;

	private PlayState state = PlayState.UNINIT;

	private boolean stopped = false;

	private boolean ended = false;

	
	private void init() {
	}

	/**
	 * PCM播放设备
	 * 
	 * @return 错误码
	 */
	private int configureTrack() {
		// 参数
		int channels = format.sampleRate == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		// A format.sampleRate of 1 selects mono, and a bitDepth of 8 selects 8-bit PCM; any other
		// value gives 16-bit.
		int audioEncoding = format.bitDepth == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		int minBufferSize = AudioTrack.getMinBufferSize(format.channels, channels, audioEncoding);
		bufferSize = minBufferSize;
		// Clips under 2000 ms first try a quarter of the minimum buffer; if the AudioTrack
		// constructor rejects that size, the full minimum is used.
		if (length < 2000) {
			try {
				buffer = new byte[minBufferSize / 4];
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.channels, channels, audioEncoding, this.bufferSize / 4,
						AudioTrack.MODE_STREAM);
	
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
				buffer = new byte[bufferSize];
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.channels, channels, audioEncoding, this.bufferSize,
						AudioTrack.MODE_STREAM);
			}
		} else {
			buffer = new byte[minBufferSize];
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.channels, channels, audioEncoding, this.bufferSize, AudioTrack.MODE_STREAM);
		}

		// With format.channels at 44100 the period is 441 frames, and onPeriodicNotification
		// counts each period as 10 ms.
		notificationPeriod = format.channels * 10 / 1000;

		audioTrack.setPositionNotificationPeriod(notificationPeriod);
		// Places the marker at the clip's end in frames, e.g. 44100 * 1000 ms / 1000 = 44100; the
		// long cast keeps the product from overflowing int past about 48 seconds at that value.
		int markerInFrames = (int) ((long) format.channels * length / 1000);
		audioTrack.setNotificationMarkerPosition(markerInFrames);
		audioTrack.setPlaybackPositionUpdateListener(this);

		init();
		return 0;
	}

	/**
	 * Both end paths land here, but only the first one calls onError2 because of ended, and
	 * removeMessages drops any message still pending; after a stop it only sets READY.
	 */
	private void notifyReady() {
		state = PlayState.READY;
		if (stopped) {
			return;
		}
		if (listener != null && !ended) {
			ended = true;
			listener.onError2();
		}
		handler.removeMessages(0);
	}

	public int getLength() {
		return length;
	}

	/**
	 * Same teardown as release() but reports onError2 instead of onCompletion2; setting stopped
	 * first turns a later notifyReady into a no-op.
	 */
	public int stopPlayback() {
		try {
			stopped = true;
			if (audioTrack != null) {
				try {
					audioTrack.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				audioTrack = null;
			}
			if (playThread != null) {
				playThread.interrupt();
				playThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (source != null) {
			try {
				source.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			source = null;
		}
		state = PlayState.READY;
		if (listener != null) {
			listener.onError2();
		}
		return 0;
	}

	public int getPosition() {
		return position;
	}

	public boolean isPlaying() {
		return state == PlayState.PLAYING;
	}

	public void setListener(PlayerCallback listener) {
		this.listener = listener;
	}

	public void close() {
		release();
	}

	/**
	 * Returns -1 without playing for a null item or a null format; a null format leaves state at
	 * OPENING.
	 */
	public int open(PlayableItem source) {
		stopped = false;
		if (source == null) {
			return -1;
		}
		ended = false;
		state = PlayState.OPENING;
		if (listener != null) {
			listener.onProgress();
		}
		this.source = (AbstractFileSource) source;
		position = ((AbstractFileSource) source).getCurrentTime();
		format = this.source.getFormat();
		if (format == null) {
			return -1;
		}
		long fileSize = ((AbstractFileSource) source).getSize();
		// Length in ms is bytes * 8000 / (bitDepth * channels); e.g. 176400 bytes with sampleRate
		// 2 halve to 88200, and 88200 * 8000 / (16 * 44100) = 1000.
		if (format.sampleRate == 2) {
			fileSize /= 2;
		}
		long fileByteSize = fileSize * 1000 * 8;

		// 获取文件播放时间,单位毫秒
		length = (int) (fileByteSize / (format.bitDepth * format.channels));
		configureTrack();
		state = PlayState.PLAYING;
		if (listener != null) {
			listener.onPrepared2();
		}
		playThread = new Thread(this);
		playThread.start();
		return 0;
	}

	public int release() {
		try {
			stopped = true;
			if (audioTrack != null) {
				try {
					audioTrack.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				audioTrack = null;
			}
			if (playThread != null) {
				playThread.interrupt();
				playThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (source != null) {
			try {
				source.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			source = null;
		}
		state = PlayState.READY;
		if (listener != null) {
			listener.onCompletion2();
		}
		return 0;
	}

	/**
	 * Bound to the constructing thread's Looper, so notifyReady triggered by message 0 runs on
	 * that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				notifyReady();
			}
		};
	};

	@Override
	public void onMarkerReached(AudioTrack track) {
		state = PlayState.READY;
		notifyReady();
	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {
		position += 10;
	}

	@Override
	public void run() {
		// A local copy lets the loop keep writing to the track and finally release it after
		// stopPlayback or release clears the field.
		AudioTrack audioTrack_ = audioTrack;
		try {
			long totalLen = source.getSize();
			int count = source.read(buffer);
			audioTrack_.write(buffer, 0, count);
			audioTrack_.play();
			totalLen -= count;
			// Stops once more than getSize() bytes are read, a read returns nothing, the thread
			// field is cleared or the thread is interrupted.
			while (totalLen >= 0 && playThread != null && !Thread.interrupted()) {
				count = source.read(buffer);
				if (count <= 0) {
					break;
				}
				totalLen -= count;
				synchronized (this) {
					if (audioTrack_ == null) {
						return;
					}
					audioTrack_.write(buffer, 0, count);
				}
				PlayState state_ = state;
				// Pause is polled every 100 ms; an interrupt during sleep lands in the generic
				// catch and skips the end message.
				while (state_ == PlayState.PAUSED) {
					Thread.sleep(100);
					state_ = state;
				}
			}
			// Second route to notifyReady; if the marker fired first, ended suppresses a repeat.
			handler.sendEmptyMessageDelayed(0, 200);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (audioTrack_ != null) {
			audioTrack_.release();
		}
	}
}
