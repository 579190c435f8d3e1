package com.my.peiyinapp.bl.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;

public class SilenceGenerateTask extends BaseFfmpegTask {
    public SilenceGenerateTask(String outputPath, float duration) {
        // duration uses Java float formatting, e.g. 1.5f gives "-t 1.5".
        FFmpeg.execute(this.command = " -f lavfi -t " + duration + " -i anullsrc=44100:cl=mono -ac 1 -ar 44100 " + outputPath + " -y");
    }
}
