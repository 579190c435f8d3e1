package com.my.peiyinapp.bl.ffmpeg;

import com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823;

public class SilenceGenerateTask extends BaseFfmpegTask {
    public SilenceGenerateTask(String str, float f) {
        // f uses Java float formatting, e.g. 1.5f gives "-t 1.5".
        u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.鼾觛项塘灅荩钭蘸烞愯堣(this.command = " -f lavfi -t " + f + " -i anullsrc=44100:cl=mono -ac 1 -ar 44100 " + str + " -y");
    }
}
