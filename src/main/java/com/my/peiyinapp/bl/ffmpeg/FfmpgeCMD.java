/*
 * Static entry points that each construct a task object; the task's constructor builds and
 * launches the ffmpeg command, and the object is not kept. Results come back through one of two
 * styles. ExecuteCallback, in the tasks shown, gets onComplete(1) on each progress update and
 * onLog with the return code and output once. LoginListener gets success or failure. Passing a
 * null callback or listener to the concat or PCM tasks makes them run synchronously instead.
 */
package com.my.peiyinapp.bl.ffmpeg;

import com.my.peiyinapp.net.callback.LoginListener;

import java.util.List;

public class FfmpgeCMD {
    public static void runLoopMix(String inputPath, String audioPath, String audioTime, String audioVolume, String dubVolume, String outputPath, ExecuteCallback callback) {
        new AudioLoopMixTask(inputPath, audioPath, audioTime, audioVolume, dubVolume, outputPath, callback);
    }

    public static void runTempoChange(String inputPath, String outputPath, float tempo,ExecuteCallback callback) {
        new TempoChangeTask(inputPath, outputPath, tempo, callback);
    }

    /**
     * This overload passes outputArgs to AudioClipper, while runClipAudio uses the four-argument
     * constructor.
     */
    public static void runClipAudioWithArgs(String inputFile, String startTime, String duration, String outputArgs, LoginListener loginListener) {
        new AudioClipper(inputFile, startTime, duration, outputArgs, loginListener);
    }

    public static void runDelayedLoopMix(String audioPath, String dubPath, String audioVolume, String dubVolume, int delayTs, int targetSecond, String outputPath, ExecuteCallback callback) {
        new AudioTrimDelayTask(audioPath, dubPath, audioVolume, dubVolume, delayTs, targetSecond, outputPath, callback);
    }

    /**
     * With a null loginListener the concat blocks the calling thread until ffmpeg exits.
     */
    public static void runConcatAudio(List<String> inputPaths, String outputPath, LoginListener loginListener) {
        new ConcatAudioTask(inputPaths, outputPath, loginListener);
    }

    public static void runAdjustVolume(String inputPath, String outputPath, String audioVolume, ExecuteCallback callback) {
        new AudioVolumeTask(inputPath, outputPath, audioVolume, callback);
    }

    public static void runExportMp3(String inputPath, String outputPath, LoginListener loginListener) {
        new ExportMp3Task(inputPath,outputPath,loginListener);
    }

    /**
     * With a null callback the conversion blocks the calling thread until it finishes.
     */
    public static void runPcmConvert(String inputPath, String outputPath, ExecuteCallback callback) {
        new PcmConvertTask(inputPath, outputPath, callback);
    }

    public static void runSetAudioParams(String inputPath, String outputPath, int channelParam, int sampleRate, int bitRate, ExecuteCallback callback) {
        new AudioConvertTask(inputPath, outputPath, channelParam, sampleRate, bitRate, callback);
    }

    public static void runConcatPaths(String multiFilePath, String outputPath, LoginListener loginListener) {
        new ConcatAudioTask2(multiFilePath, outputPath, loginListener);
    }

    /**
     * Always asynchronous; a null executeCallback still runs the command but reports nothing.
     */
    public static void runFfmpegInput(String inputPath,String outputArgs,ExecuteCallback executeCallback) {
        new FfmpegInputTask(inputPath,outputArgs,executeCallback);
    }

    /**
     * Blocks the calling thread until the file is written and reports no result. The duration is
     * appended with Java float formatting.
     */
    public static void generateSilence(String outputPath, float duration) {
        new SilenceGenerateTask(outputPath, duration);
    }

    public static void runClipAudio(String inputFile, String startTime, String duration,LoginListener loginListener) {
        new AudioClipper(inputFile, startTime, duration,loginListener);
    }

    public static void runEncodeMp3(String pcmPath, String mp3Path,ExecuteCallback callback) {
        new PcmToMp3Task(pcmPath, mp3Path,callback);
    }

    public static void runImageToVideo(String imagePath,String audioPath,String outputPath,LoginListener loginListener) {
        new ImageToVideoTask(imagePath, audioPath,outputPath,loginListener);
    }

    public static void runTrimRange(String inputPath, String outputPath, int startTimeMs, int endTimeMs,ExecuteCallback callback) {
        new AudioTrimmer(inputPath, outputPath,startTimeMs,endTimeMs,callback);

    }

    public static void runSetQuality(String inputPath,String outputPath,ExecuteCallback executeCallback) {
        // runSetQuality and runDownmix differ only in the mode string, "quality" or "down", passed
        // to AudioTranscoder.
        new AudioTranscoder("quality",inputPath,outputPath,executeCallback);
    }

    public static void runDownmix(String inputPath,String outputPath,ExecuteCallback executeCallback) {
        new AudioTranscoder("down",inputPath,outputPath,executeCallback);
    }

    public static void runExtractSegment(String inputPath, String outputPath, float startTimeMs, float durationMs, ExecuteCallback callback) {
        new AudioSegmentExtractor(inputPath, outputPath, startTimeMs, durationMs, callback);
    }

    public enum COMMID {
        CHANGESPEED,
        JOINTVIDEO
    }

    /**
     * In the tasks shown, onComplete receives 1 on each statistics update, and onLog receives
     * ffmpeg's return code (0 on success) and its output once the run ends.
     */
    public interface ExecuteCallback {
        void onComplete(int i);

        void onLog(int i, String str);
    }
    public static void runConvertToMp3(String inputPath, String outputPath,LoginListener loginListener) {
        new Mp3Encoder(inputPath,outputPath,loginListener);
    }

}
