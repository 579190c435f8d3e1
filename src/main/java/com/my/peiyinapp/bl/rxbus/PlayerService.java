/*
 * A foreground service that plays audio selected by "music" bus events, sending files ending in
 * "pcm" to an AudioPlayer that reads raw 16000 Hz, mono, 16-bit data, and sending other files and
 * remote addresses to the shared AliyunPlayerManager. onPlayEvent stores the event fields, and
 * selectPlayMode then picks startPcmPlayback or startPlayback. The player callbacks report start,
 * stop, completion and errors back on the "music" tag, and the handler re-posts the current
 * position while playback runs. Those reports go out only while isPlayerDestroyed is false and
 * fromType is 1; otherwise a completion restarts the track from zero. A looping silent MediaPlayer
 * runs from each start command until destroy, and onDestroy restarts the service unless a
 * "stop_play" refresh event came first.
 */
package com.my.peiyinapp.bl.rxbus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.aliyun.player.bean.ErrorInfo;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.OkHttpDownloader;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager.PlayerManagerCallback;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHolder;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.player.AudioPlayer;
import com.my.player.PlayerCallback;
import com.my.player.filesource.FileSource;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.DebugConfig;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class PlayerService extends Service implements PlayerCallback, PlayerManagerCallback {
    Context context;
    /**
     * Created lazily. Several paths set it to null after release, so the next PCM start or seek
     * builds a new instance.
     */
    private AudioPlayer pcmPlayer;
    /**
     * The primary local path, taken from event.content. After a successful download it is replaced
     * with the saved copy.
     */
    String filePath;
    /**
     * The remote address, taken from event.description. It is used when no local path is given,
     * and it is downloaded whenever startPlayback runs with isRemote false.
     */
    String sourceUrl;
    private NotificationManager notificationManager;
    private String channelId = "serviceid";
    private String channelName = "servicename";
    /**
     * Volatile flag that stops repeated onStartCommand calls from registering this object on RxBus
     * more than once.
     */
    private volatile boolean isRegistered = false;
    /**
     * Set by "activity_destroy" and cleared by each "play_music_pcm". While it is true, callbacks
     * post no UI events, and completion or a PCM error restarts playback from position 0.
     */
    boolean isPlayerDestroyed;

    /**
     * The playback offset handed to both FileSource.seek and aliyunPlayer.seekTo. Seek events
     * overwrite it, and completion resets it to 0.
     */
    int position;
    String uploadId;
    String fallbackPath;
    /**
     * Only the value 1 makes callbacks post progress and state. Any other value makes completion
     * loop the track.
     */
    int fromType;
    /**
     * True from onPrepared until pause, completion or error. pausePlayback releases the Aliyun
     * player only while it is true.
     */
    boolean isPrepared = false;
    /**
     * In startPlayback, true means play a temporary copy of the local file. False means play the
     * resolved sample or sourceUrl and download sourceUrl.
     */
    boolean isRemote = true;
    boolean isPcmMode = false;
    private AliyunPlayerManager aliyunPlayer;
    /**
     * The path actually given to a player. PCM seeks reopen this same path.
     */
    String playPath;
    private MediaPlayer silentPlayer;
    /**
     * Taken from event.index and reported as the total length in Aliyun "play_start" events.
     */
    private int duration = 0;
    //定义一个Handler对象
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 在这里处理接收到的消息
            switch (msg.what) {
                case 1:
                    RecordInfo info = new RecordInfo("update_seekbar");
                    // The position comes from whichever player isPcmMode marks as active.
                    if (isPcmMode) {
                        info.size = pcmPlayer.getPosition();
                    } else {
                        info.size = aliyunPlayer.getCurrentPosition();
                    }

                    RxBus.get().post("music", info);
                    //创建消息
                    Message msg1 = handler.obtainMessage(1);
                    //发送消息
                    handler.sendMessageDelayed(msg1, 200);
                    break;
                case 2:
                    RecordInfo info1 = new RecordInfo("update_dur");
                    if (isPcmMode) {
                        info1.size = pcmPlayer.getPosition();
                    } else {
                        info1.size = aliyunPlayer.getCurrentPosition();
                    }

                    RxBus.get().post("music", info1);
                    //创建消息
                    Message msgw = handler.obtainMessage(2);
                    //发送消息
                    handler.sendMessageDelayed(msgw, 500);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; the base Handler
            // does nothing there.
            return false;
        }
    });

    /**
     * Set only by the "stop_play" refresh event. Once it is true, onDestroy no longer starts the
     * service again.
     */
    boolean isStopRequested = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be used through start commands and the
        // event bus.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this.getApplicationContext();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, the channel must exist before startForeground posts a notification
        // that uses channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel( channelId,channelName,NotificationManager.IMPORTANCE_HIGH);
            // 创建通知渠道
            notificationManager.createNotificationChannel(channel);
        }
        // 构建通知
        Notification notification = buildNotification();
        // 将服务设置为前台服务
        startForeground(1, notification);

        // 将静音音源加载到MediaPlayer
        silentPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        // 设置循环播放静音音源
        silentPlayer.setLooping(true);

    }

    /**
     * Starts the looping silent source. It is called on a worker thread from every onStartCommand.
     */
    private void startBackgroundPlay() {
        // 启动后台播放
        if (silentPlayer != null) {
            Log.d("ZTY", "启动后台播放音乐");
            silentPlayer.start();
        }
    }
    /**
     * Besides stopping the silent loop, this releases the Aliyun player, so any stream stops along
     * with it.
     */
    private void stopBackgroundPlay() {
        // 关闭后台播放
        if (silentPlayer != null) {
            Log.d("ZTY", "关闭后台播放音乐");
            silentPlayer.stop();
        }
        // Stop playback
        if(aliyunPlayer != null){
            aliyunPlayer.release();
        }


    }
    /**
     * On Android O and later the builder needs the channel id so that the notification is shown
     * under the channel created in onCreate.
     */
    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon_launch) // 通知图标
                .setContentTitle("AI配音神器")
                .setContentText("正在运行中");
        // 设置通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand can run many times for one instance, so the flag keeps RxBus registration
        // to a single call.
        if (!isRegistered) {
            RxBus.get().register(this);
            isRegistered = true;
        }
        // The silent player is started off the main thread on every start command.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startBackgroundPlay();
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {

        // Stop the service as a foreground service
        stopForeground(true);

        stopSelf();

        stopBackgroundPlay();
        pausePlayback();
        handler.removeCallbacksAndMessages(null);

        // Unless "stop_play" was received, the service starts itself again. On Android O and later
        // this uses startForegroundService, which onCreate meets by calling startForeground.
        if (!isStopRequested) {
            Intent intent = new Intent(getApplicationContext(), PlayerService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
        // Unregistering here lets a restarted instance register afresh in its own onStartCommand.
        if (isRegistered) {
            RxBus.get().unregister(this);
            isRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * The PCM player is released only if it is playing. The shared Aliyun instance is fetched once
     * and kept.
     */
    private void startPlayback() {
        if (pcmPlayer != null) {
            if (pcmPlayer.isPlaying()) {
                pcmPlayer.release();
                pcmPlayer = null;
            }
        }
        if (aliyunPlayer == null) {
            aliyunPlayer = AliyunPlayerManager.getInstance();

        }

        if (isRemote) {
            // This local shadows the field. this.filePath is the source, and the local is the
            // temporary play copy.
            String filePath = getPlayFilePath();
            File file = new File(filePath);
            // "play_music_pcm" deletes this copy, so an existing file means the same track is
            // being restarted, for example after a seek with no player.
            if (!file.exists()) {
                try {
                    if (StringUtil.isNotEmpty(this.filePath) && FileUtil.isAudioFile(this.filePath)) {
                        // A name ending in "mp3" is copied as is. Any other audio name, such as a
                        // saved ".mykj" file, is Base64-decoded into the copy.
                        if (this.filePath.endsWith("mp3")) {
                            FileUtil.copyFile(this.filePath, filePath);
                        } else {
                            CryptoUtil.decodeBase64ToFile(this.filePath, filePath);
                        }

                    } else {
                        if (FileUtil.isAudioFile(fallbackPath)) {
                            if (fallbackPath.endsWith("mp3")) {
                                FileUtil.copyFile(fallbackPath, getPlayFilePath());
                            } else {
                                CryptoUtil.decodeBase64ToFile(fallbackPath, getPlayFilePath());

                            }

                        } else {
                            // With no usable file the method shows a toast and returns without
                            // calling play.
                            Toast.makeText(context, "文件丢失", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } catch (Exception ignored) {

                    // If copying or decoding throws, this retries with a plain copy of whichever
                    // source the first attempt would have chosen.
                    if (StringUtil.isNotEmpty(this.filePath) && FileUtil.isAudioFile(this.filePath)) {
                        FileUtil.copyFile(this.filePath, filePath);
                    } else {
                        FileUtil.copyFile(this.fallbackPath, filePath);
                    }

                }
            }
            this.playPath = filePath;

        } else {
            // A non-empty cached sample for sourceUrl is played locally; otherwise the URL itself
            // is streamed.
            java.io.File resolvedSample = new java.io.File(StoragePaths.resolveSamplePath(sourceUrl));
            if (resolvedSample.exists() && resolvedSample.length() > 0) {
                this.playPath = resolvedSample.getAbsolutePath();
            } else {
                this.playPath = sourceUrl;
            }
            // The download runs even when a cached sample is played, and its callback repoints
            // filePath and fallbackPath at the saved copy.
            downloadMusic();

        }

        try {
            // Passing this as the callback makes onPrepared, onCompletion or onError run next.
            // Those exceptions are only logged.
            aliyunPlayer.play(this.playPath, this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    private String getPlayFilePath() {

        // A dot-prefixed name in the temp directory, separate from the "play.mp3" target that
        // downloadMusic writes.
        return StoragePaths.getTmpDir() + "." + "play.mp3";
    }

    /**
     * Clears the Aliyun player first, so only one engine produces sound.
     */
    private void startPcmPlayback() {

        if (aliyunPlayer != null) {
            aliyunPlayer.reset();
            aliyunPlayer.release();
        }

        if (pcmPlayer == null) {
            pcmPlayer = new AudioPlayer();
            pcmPlayer.setListener(this);
        }

        // A start that arrives while PCM audio is playing only releases the player, so a second
        // request acts as a stop.
        if (pcmPlayer.isPlaying()) {
            pcmPlayer.release();
            return;
        }


        if (StringUtil.isNotEmpty(this.filePath) && FileUtil.isAudioFile(this.filePath)) {
            File file = new File(this.filePath);
            // If the file is missing, playPath keeps whatever value it already had.
            if (file.exists()) {
                this.playPath = this.filePath;
            }

        } else {
            this.playPath = this.fallbackPath;
        }

        // Notifies the "refresh" subscribers that a PCM session is starting.
        RxBus.get().post("refresh", new RefreshPayload("loop_status"));
        //开始播放
        try {
            // The data is read as 16000 Hz, 1 channel, 16-bit. Playback begins at the stored
            // position, and any failure shows a toast.
            FileSource fileSource = new FileSource(this.playPath, 16000, 1, 16);
            fileSource.seek(this.position);

            pcmPlayer.open(fileSource);
        } catch (Exception e) {
            Toast.makeText(context, "播放错误", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onProgress() {

    }

    /**
     * Runs when Aliyun playback ends. The player is reset and released, and isPrepared is cleared,
     * so pausePlayback has nothing left to release.
     */
    @Override
    public boolean onCompletion() {
        DebugConfig.log("onCompletion() isPlayerDestroy = "+this.isPlayerDestroyed+";from = "+this.fromType);
        if (aliyunPlayer != null) {
            isPrepared = false;
            aliyunPlayer.reset();
            aliyunPlayer.release();
        }


        // With the UI active, completion is reported and the progress loops stop. Otherwise the
        // track restarts from 0, which makes playback loop.
        if (!this.isPlayerDestroyed&&this.fromType == 1) {
            RxBus.get().post("music", new RecordInfo("play_mp3_completion"));
            handler.removeCallbacksAndMessages(null);
        } else {
            this.position = 0;
            selectPlayMode();
        }
        return true;
    }

    /**
     * Runs on a PCM error. In the looping case the reference is dropped, so startPcmPlayback
     * builds a fresh AudioPlayer.
     */
    @Override
    public void onError2() {
        if (!this.isPlayerDestroyed&&this.fromType == 1) {
            RxBus.get().post("music", new RecordInfo("play_finish"));
        } else {
            this.position = 0;
            pcmPlayer = null;
            selectPlayMode();
        }

    }

    /**
     * Runs on an Aliyun error. Unlike onCompletion it never restarts playback; it only reports the
     * error while the UI is active.
     */
    @Override
    public void onError(ErrorInfo e) {
        if (aliyunPlayer != null) {
            isPrepared = false;
            aliyunPlayer.reset();
            aliyunPlayer.release();
        }
        if (!this.isPlayerDestroyed&&this.fromType == 1) {
            RxBus.get().post("music", new RecordInfo("play_mp3_error"));
            handler.removeCallbacksAndMessages(null);

        }

    }


    /**
     * Handles commands by event.path, and RecordInfo fields carry the data: content is the file,
     * mimeType the fallback, description the URL, size the position, title the upload id, length
     * fromType and index the duration.
     */
    @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
    public void onPlayEvent(RecordInfo event) {
        switch (event.path) {
            case "play_music_pcm":

                DebugConfig.log("event.type = "+event.path);

                this.filePath = event.content;
                this.fallbackPath = event.mimeType;
                this.sourceUrl = event.description;
                this.position = event.size;
                this.uploadId = event.title;
                this.fromType = event.length;
                this.duration = event.index;
                isPlayerDestroyed = false;

                // Removes the previous track's temporary copy, so startPlayback rebuilds it from
                // the new source.
                File file = new File(getPlayFilePath());
                if (file.exists()) {
                    file.delete();
                }
                selectPlayMode();
                break;
            case "pause_music_pcm":
                pausePlayback();

                break;
            // This command acts only on the PCM player. Aliyun playback is not stopped here.
            case "stop_music_pcm":
                if (pcmPlayer != null) {
                    RxBus.get().post("music", new RecordInfo("reset_music"));
                    handler.removeCallbacksAndMessages(null);
                    pcmPlayer.stopPlayback();
                    pcmPlayer = null;

                }

                break;
            // Only the position updates stop; playback goes on, and later completions loop the
            // track.
            case "activity_destroy":
                DebugConfig.log("event.type = "+event.path);
                this.isPlayerDestroyed = true;
                handler.removeCallbacksAndMessages(null);
                break;
            // Seeks to a lyric line. In PCM mode the file is reopened 200 below the clicked
            // position, so a click at 5000 resumes from 4800, and the reduced value is stored.
            case "lrc_click":
                this.position = event.size;
                if (isPcmMode) {
                    if (pcmPlayer == null) {
                        pcmPlayer = new AudioPlayer();
                        pcmPlayer.setListener(this);
                    }
                    pcmPlayer.close();
                    try {
                        this.position -= 200;
                        FileSource fileSource = new FileSource(this.playPath, 16000, 1, 16);
                        fileSource.seek(this.position);

                        pcmPlayer.open(fileSource);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (aliyunPlayer != null) {

                        aliyunPlayer.seekTo( this.position);
                    } else {
                        // With no Aliyun player, a full start runs, and onPrepared seeks to the
                        // stored position when it is above 0.
                        startPlayback();
                    }

                }

                break;
            // Seeks to where the user released the seek bar, with no 200 offset. The existing PCM
            // player is released and reopened, and a new one is created only if none exists.
            case "stop_tracking_touch":

                this.position = event.size;
                if (isPcmMode) {
                    if (pcmPlayer != null) {
                        pcmPlayer.release();
                    }
                    if (pcmPlayer == null) {
                        pcmPlayer = new AudioPlayer();
                        pcmPlayer.setListener(this);
                    }
                    try {
                        FileSource fileSource = new FileSource(this.playPath, 16000, 1, 16);

                        fileSource.seek(this.position);

                        pcmPlayer.open(fileSource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    if (aliyunPlayer != null) {

                        aliyunPlayer.seekTo( this.position);
                    } else {
                        startPlayback();
                    }
                }

                break;

        }
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onMusicEvent(RefreshPayload event) {
        // Only "stop_play" is handled; any other tag is ignored.
        switch (event.tag) {
            case "stop_play":
                isStopRequested = true;
                break;
        }

    }


    /**
     * In PCM mode the player is released and set to null, so the next start builds a new one. In
     * Aliyun mode it is released only if prepared.
     */
    private void pausePlayback() {

        if (isPcmMode) {
            handler.removeCallbacksAndMessages(null);
            if (pcmPlayer != null) {
                pcmPlayer.release();
                pcmPlayer = null;
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (aliyunPlayer != null) {
                if (isPrepared) {
                    isPrepared = false;
                    aliyunPlayer.release();
                }
            }
        }
    }

    /**
     * 播放模式选择：
     * pcm后缀的文件用PCM播放器播放，
     * 其余本地文件及云端地址用阿里云播放器播放
     */
    private void selectPlayMode() {
        // An empty filePath falls back to fallbackPath. For example, "a.pcm" selects PCM mode,
        // "a.mp3" uses a temporary copy, and two empty paths use sourceUrl. If sourceUrl is empty
        // as well, nothing is played.
        String path = this.filePath;
        if (StringUtil.isEmpty(path)) {
            path = this.fallbackPath;
        }

        if (StringUtil.isNotEmpty(path)) {
            if (path.endsWith("pcm")) {
                this.isPcmMode = true;
                this.isRemote = false;
                startPcmPlayback();
            } else {
                this.isPcmMode = false;
                this.isRemote = true;
                startPlayback();
            }
        } else if (StringUtil.isNotEmpty(this.sourceUrl)) {
            this.isPcmMode = false;
            this.isRemote = false;
            startPlayback();
        }
    }

    /**
     * Runs when Aliyun is ready. It seeks to any saved position, reports the start with the stored
     * duration and starts both update loops.
     */
    @Override
    public void onPrepared() {

        if (position > 0) {
            aliyunPlayer.seekTo(position);
        }

        isPrepared = true;

        if (!this.isPlayerDestroyed&&this.fromType == 1) {
            RecordInfo info = new RecordInfo("play_start");
            info.index = duration;
            info.size = aliyunPlayer.getCurrentPosition();
            RxBus.get().post("music", info);
            //创建消息
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, 200);

            //创建消息
            Message msgw = handler.obtainMessage(2);
            //发送消息
            handler.sendMessageDelayed(msgw, 500);


        }


    }

    @Override
    public void onPrepared2() {
        if (!this.isPlayerDestroyed &&this.fromType == 1) {
            RecordInfo info = new RecordInfo("play_start");
            if (isPcmMode) {
                info.index = pcmPlayer.getLength();
                info.size = pcmPlayer.getPosition();
            } else {
                info.index = this.duration;
                info.size = aliyunPlayer.getCurrentPosition();
            }


            RxBus.get().post("music", info);
            //创建消息
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, 200);

            //创建消息
            Message msgw = handler.obtainMessage(2);
            //发送消息
            handler.sendMessageDelayed(msgw, 500);

        }
    }

    /**
     * Runs when PCM playback stops. A track that played to its end reports position 0, so length
     * 10000 at 10000 gives 0, while a stop at 4000 reports 4000. This path never loops.
     */
    @Override
    public void onCompletion2() {
        if (!this.isPlayerDestroyed&&this.fromType == 1) {
            RecordInfo info = new RecordInfo("play_stop");
            if (pcmPlayer.getPosition() < pcmPlayer.getLength()) {
                info.size = pcmPlayer.getPosition();
            } else {
                info.size = 0;

            }

            RxBus.get().post("music", info);
            handler.removeCallbacksAndMessages(null);
        }
    }


    //下载云端音频并保存到本地
    private void downloadMusic() {
        // With no URL there is nothing to download.
        if (StringUtil.isEmpty(this.sourceUrl) ) {
            return;
        }
        // A later play event can overwrite the uploadId field before the download finishes, so the
        // current value is kept in this local.
        final String requestUploadId = uploadId;

        try {
            OkHttpDownloader.getInstance().download(
                    new URL(this.sourceUrl),
                    StoragePaths.getTmpDir(),
                    "play.mp3",
                    new OkHttpDownloader.FileDownloadCallback() {
                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadSuccess(File file) {
                            // 处理下载完成的文件
                            String filePath = "";
                            // Users with neither VIP kind get a Base64-encoded ".mykj" file, and
                            // the others get a hidden plain mp3. Both names use seconds since the
                            // epoch, so 1234 gives "1234mix.mykj".
                            if (!ChargeManager.getInstance().isVipEnabled() && !ChargeManager.getInstance().isMonthlyVipEnabled()) {
                                filePath = StoragePaths.getVoiceDataDir() + (System.currentTimeMillis() / 1000) + "mix.mykj";
                                CryptoUtil.encodeFileToBase64(StoragePaths.getTmpDir()+"play.mp3", filePath);
                            } else {

                                filePath = StoragePaths.getVoiceDataDir() + "." + (System.currentTimeMillis() / 1000) + "mix.mp3";
                                FileUtil.copyFile(StoragePaths.getTmpDir()+"play.mp3", filePath);
                            }
                            // Later plays use the saved copy. startPlayback decodes ".mykj" names
                            // because they do not end in "mp3".
                            fallbackPath = filePath;
                            PlayerService.this.filePath = filePath;

                            DebugConfig.log("uploadId = " + requestUploadId);

                            // The record is looked up by the upload id of the request that started this download.
                            TTSData data = TtsDataDbHolder.getInstance(context).getByUploadId(requestUploadId);
                            if (data == null) {
                                return;
                            }
                            // Both file-name columns point at the same saved file.
                            data.rawPcmFileName = filePath;
                            data.mixPcmFileName = filePath;
                            TtsDataDbHolder.getInstance(context).updateRecord(data);
                            // Lets subscribers reload the stored record.
                            RxBus.get().post("music", new RecordInfo("refresh_data"));

                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                        }
                    }
            );
        } catch (MalformedURLException e) {
            // A malformed URL is only logged, and nothing is downloaded.
            e.printStackTrace();
        }

    }

}
