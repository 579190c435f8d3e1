/*
 * Stand-in for FmodSound (com.demon.fmodsound), FMOD voice effects: each effect is an audio filter of Debian's
 * ffmpeg; saving writes the changed voice to the given file, playing renders it to a temporary file and plays that
 * through android.media.MediaPlayer.
 */
package com.demon.fmodsound;

import android.media.MediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FmodSound {
    public static final FmodSound INSTANCE = new FmodSound();

    // Effect types 1 to 11: funny, uncle, girl, robot, ethereal, chorus, horror, minion, square, valley, hall
    private static final String[] FILTERS = {
            "aresample=44100,asetrate=66150,aresample=44100",
            "aresample=44100,asetrate=35280,aresample=44100,atempo=1.25",
            "aresample=44100,asetrate=66150,aresample=44100,atempo=0.6667",
            "afftfilt=real='hypot(re,im)*sin(0)':imag='hypot(re,im)*cos(0)':win_size=512:overlap=0.75",
            "aecho=0.8:0.88:60:0.4",
            "chorus=0.5:0.9:50|60|40:0.4|0.32|0.3:0.25|0.4|0.3:2|2.3|1.3",
            "aresample=44100,asetrate=30870,aresample=44100,atempo=1.4286,tremolo=f=5:d=0.6",
            "aresample=44100,asetrate=79380,aresample=44100,atempo=0.8",
            "aecho=0.8:0.9:200|400:0.4|0.3",
            "aecho=0.8:0.9:500|1000:0.5|0.3",
            "aecho=0.8:0.88:40|80|120:0.4|0.3|0.2"};
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    private MediaPlayer player;
    private volatile boolean playing;

    public interface ISaveSoundListener {
        // timeLength: the saved sound's length in ms
        void onFinish(String path, String savePath, int timeLength);

        void onError(String error);
    }

    // Saves path with effect type to savePath; blocks until ffmpeg is done
    public void saveSoundAsync(String path, int type, String savePath, ISaveSoundListener listener) {
        StringBuilder log = new StringBuilder();
        if (render(path, type, savePath, log) != 0) {
            listener.onError(log.toString().trim().replaceAll("(?s).*\n", ""));
            return;
        }
        int timeLength = 0;
        Matcher time = TIME.matcher(log);
        while (time.find()) {
            timeLength = (Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                    + Integer.parseInt(time.group(3))) * 1000 + Integer.parseInt(time.group(4)) * 10;
        }
        listener.onFinish(path, savePath, timeLength);
    }

    public void playSound(String path, int type) {
        stopPlay();
        playing = true;
        File preview = new File(System.getProperty("java.io.tmpdir"), "fmodsound-preview.mp3");
        if (render(path, type, preview.getPath(), new StringBuilder()) != 0) {
            playing = false;
            return;
        }
        synchronized (this) {
            if (!playing || player != null) {
                return;
            }
            try {
                player = new MediaPlayer();
                player.setDataSource(preview.getPath());
                player.setOnCompletionListener(mp -> stopPlay());
                player.prepare();
                player.start();
            } catch (Exception e) {
                stopPlay();
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void stopPlay() {
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private static int render(String path, int type, String savePath, StringBuilder log) {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-i", path, "-af", FILTERS[type - 1], savePath)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
            return process.waitFor();
        } catch (Exception e) {
            log.append(e);
            return 1;
        }
    }
}
