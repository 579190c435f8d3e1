/*
 * Foreground service that records microphone audio into numbered PCM segment files in response to
 * bus events. onStartCommand registers the service with RxBus once and posts "start_record" on the
 * "refresh" tag. After that, RecordCommand events on the "record" tag control it: code 1 fetches
 * the recorder, resets the counter and starts segment 0; code 2 starts the segment named in the
 * command; code 3 stops. While a segment records, its sample buffers are posted back out on the
 * "record" tag.
 */
package com.my.peiyinapp.bl.rxbus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.util.StorageConfig;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

public class RecordService extends Service {
    private IdealRecorder recorder;
    private IdealRecorder.RecordConfig audioConfig;
    private String saveDir="synthesizer";
    /**
     * Number appended to the file prefix; initRecorder resets it to 0 and each code 2 command
     * overwrites it.
     */
    private int segmentIndex=0;
    /**
     * Lets repeated onStartCommand calls register only once, and makes onDestroy unregister only
     * after a registration.
     */
    private volatile boolean registered=false;
    private NotificationManager notificationManager;
    private String channelId="recordid";
    private String channelName="recordname";
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a notification needs a channel, so the channel is created before
        // startForeground uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        startForeground(1,buildNotification());
    }
    private Notification buildNotification(){
        Notification.Builder builder=new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon_launch)
                .setContentTitle("AI配音神器")
                .setContentText("正在录音中");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registered){
            RxBus.get().unregister(this);
            registered=false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Removes the notification as well as leaving the foreground state.
            stopForeground(true);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Subscribe(
            thread=EventThread.MAIN_THREAD,
            tags={
                @Tag("record")
            }
    )
    public void onRecordEvent(RecordCommand command){
        switch (command.getCode()){
            case 1://创建并开始
                // initRecorder must come first because startRecording uses recorder and
                // audioConfig; a code 2 is only valid after a code 1 has set them.
                initRecorder();
                beginRecording();
                break;
            case 2://开始新分段
                // For example, value 3 records into the prefix followed by "3.pcm".
                segmentIndex=command.getValue();
                startRecording();
                break;
            case 3://停止
                stopRecording();
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!registered){
            RxBus.get().register(this);
            registered=true;
        }
        // Posted on every start command, including repeats after registration.
        RxBus.get().post("refresh",new RefreshPayload("start_record"));
        return super.onStartCommand(intent, flags, startId);
    }
    private void beginRecording(){
        /**
         * 开始录音
         */
        startRecording();
    }
    /**
     * 停止录音
     */
    public void stopRecording(){
        // Lets a stop arrive before any code 1 without effect.
        if(null!=recorder){
            recorder.stop();
        }
    }
    public void initRecorder(){
        recorder= IdealRecorder.getInstance();
        // Mono 16-bit samples at 16000 Hz come to 32,000 bytes per second of audio.
        audioConfig = new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC,16000,AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        //每次初始化需清0
        segmentIndex=0;
    }
    /**
     * 开始录音
     */
    public void startRecording() {
        // One file per segment; starting the same index again targets the same file name.
        saveDir=StorageConfig.StoragePaths.getRecordFilePrefix()+segmentIndex+".pcm";
        recorder.setRecordFilePath(saveDir);// 设置文件保存路径
        recorder.setRecordConfig(audioConfig);
        recorder.setMaxRecordTime(Integer.MAX_VALUE);// 设置录制最长时间
        // 200 ms means about five callbacks per second.
        recorder.setVolumeInterval(200);// 设置录制监听回调间隔时间(毫秒)
        //设置录制数据监听回调，数据通过RxBus发出
        recorder.setStatusListener(new StatusListener() {
            @Override
            public void onRecordData(short[] audioData, int length) {
                RxBus.get().post("record",new RecordData(audioData,length));
            }
        });

        //开始录音
        recorder.start();
    }
}
