package com.my.peiyinapp.bl.ffmpeg;

import com.my.peiyinapp.net.callback.LoginListener;

import java.util.List;

/**
 * Static entry points. Each one only constructs a task, and the task's constructor builds and
 * starts its command, so the created object is not kept.
 */
public class FfmpgeCMD {
    public static void runEncodeAudio(String str, String str2, String str3, String str4, String str5, String str6, ExecuteCallback callback) {
        new AudioLoopMixTask(str, str2, str3, str4, str5, str6, callback);
    }

    public static void runVolumeChange(String str, String str2, float volume,ExecuteCallback callback) {
        new TempoChangeTask(str, str2, volume, callback);
    }

    public static void runMixAudio(String str, String str2, String str3, String str4, LoginListener loginListener) {
        new AudioClipper(str, str2, str3, str4, loginListener);
    }

    public static void runCutAudio(String str, String str2, String str3, String str4, int i, int i2, String str5, ExecuteCallback callback) {
        new AudioTrimDelayTask(str, str2, str3, str4, i, i2, str5, callback);
    }

    public static void runConcatAudio(List<String> arrayList, String str, LoginListener loginListener) {
        new ConcatAudioTask(arrayList, str, loginListener);
    }

    public static void runConvertFormat(String str, String str2, String str3, ExecuteCallback callback) {
        new AudioVolumeTask(str, str2, str3, callback);
    }

    public static void runCommand(String str, String str2, LoginListener loginListener2) {
        new ExportMp3Task(str,str2,loginListener2);
    }

    public static void runPcmConvert(String str, String str2, ExecuteCallback callback) {
        new PcmConvertTask(str, str2, callback);
    }

    public static void runTrimAudio(String str, String str2, int i, int i2, int i3, ExecuteCallback callback) {
        new AudioConvertTask(str, str2, i, i2, i3, callback);
    }

    public static void runInput(String str, String str2, LoginListener loginListener) {
        new ConcatAudioTask2(str, str2, loginListener);
    }

    public static void runFfmpegInput(String str,String str2,ExecuteCallback executeCallback) {
        new FfmpegInputTask(str,str2,executeCallback);
    }

    /**
     * No callback is taken here, so SilenceGenerateTask runs its command straight away and this
     * call returns only after it has run.
     */
    public static void generateSilence(String outputPath, float duration) {
        new SilenceGenerateTask(outputPath, duration);
    }

    public static void runOverlayAudio(String str, String str2, String str3,LoginListener loginListener) {
        new AudioClipper(str, str2, str3,loginListener);
    }

    public static void runEncodeMp3(String str, String str2,ExecuteCallback callback) {
        new PcmToMp3Task(str, str2,callback);
    }

    public static void runSoundEffect(String str,String str2,String str3,LoginListener loginListener) {
        new ImageToVideoTask(str, str2,str3,loginListener);
    }

    public static void runFadeAudio(String str, String str2, int i, int i2,ExecuteCallback callback) {
        new AudioTrimmer(str, str2,i,i2,callback);

    }

    /**
     * This call and runDownmix share AudioTranscoder. The literal passed first is the only
     * difference between them.
     */
    public static void runSetQuality(String str,String str2,ExecuteCallback executeCallback) {
        new AudioTranscoder("quality",str,str2,executeCallback);
    }

    public static void runDownmix(String str,String str2,ExecuteCallback executeCallback) {
        new AudioTranscoder("down",str,str2,executeCallback);
    }

    public static void runAudioFilter(String str, String str2, float f, float f2, ExecuteCallback callback) {
        new AudioSegmentExtractor(str, str2, f, f2, callback);
    }

    public enum COMMID {
        CHANGESPEED,
        JOINTVIDEO
    }

    /**
     * onComplete gets whatever value a task passes; PcmConvertTask always passes 1. onLog gets the
     * async result's int and string unchanged.
     */
    public interface ExecuteCallback {
        void onComplete(int i);

        void onLog(int i, String str);
    }
    public static void runPlainCommand(String file1Path, String file2Path,LoginListener loginListener) {
        new Mp3Encoder(file1Path,file2Path,loginListener);
    }

}
