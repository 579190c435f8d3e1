/*
 * Holds one text-to-speech work's settings, file names, remote URLs and purchase state, and
 * derives display strings and local paths from them. The duration is kept in milliseconds as a
 * double and formatted in two different ways. File paths are built by joining a storage directory
 * string with a stored name.
 */
package com.my.peiyinapp.bl.db;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.Serializable;

public class TTSData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 3178760972923313283L;
    public int ID;
    public int type = 0;
    public String text;
    public int textLength;
    public String title;
    public String desc;
    public String rawPcmFileName;   //原始pcm文件名
    public String mixPcmFileName;   //合成pcm文件名
    public String lrcFileName;
    public int checkstatus;
    public int ischeck;
    public String voiceName;
    public String bgMusicName;
    public String time;
    public String filetime;
    public double duration;
    public String ossMp3Url;
    public String ossLrcUrl;
    public String shareUrl;
    public boolean mp3Purchased = false;
    public boolean lrcPurchased = false;
    public String mp3worksName;
    public boolean isCash;
    public String orderId;
    public int coins;
    public int fee;
    public int payCoins;
    public boolean isVip = false;

    public String anchorImgUrl;
    public String anchorVolume;
    public String anchordegree;
    public String anchorstyle;
    public String anchorid;
    public String iconurl;
    public String totaltime;
    public String authorid;
    public String loaclfilepath;
    public String language;
    public String speed;
    public int volDec;
    public String musicurl;
    public String musicStartTime;
    public String musicEndTime;
    public String textVolumeRatio;
    public String musicVolumeRatio;
    public int textInterval;
    public int uploadId;
    public int status;

    public int mBgmContinue;
    public int beforeTextTime;
    public int afterTextTime;
    public int loopTime;

    @Override
    public String toString() {
        // Only a subset of the fields is included.
        return "TTSData{" +
                "ID=" + ID +
                ", type=" + type +
                ", text='" + text + '\'' +
                ", textLength=" + textLength +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", rawPcmFileName='" + rawPcmFileName + '\'' +
                ", mixPcmFileName='" + mixPcmFileName + '\'' +
                ", lrcFileName='" + lrcFileName + '\'' +
                ", voiceName='" + voiceName + '\'' +
                ", bgMusicName='" + bgMusicName + '\'' +
                ", time='" + time + '\'' +
                ", filetime='" + filetime + '\'' +
                ", duration=" + duration +
                ", ossMp3Url='" + ossMp3Url + '\'' +
                ", ossLrcUrl='" + ossLrcUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", mp3Purchased=" + mp3Purchased +
                ", lrcPurchased=" + lrcPurchased +
                ", mp3worksName='" + mp3worksName + '\'' +
                ", coins=" + coins +
                '}';
    }

    public Long getDurationLong() {
        // Rounds the millisecond duration to the nearest whole value; for example, 1500.5 becomes
        // 1501.
        return Math.round(duration);
    }

    public String getDuration() {

        // Fractions of a second are truncated, and anything under one second returns the zero
        // string directly. For 3725000 ms this gives 3725 seconds, which becomes 62 minutes, then
        // hour 1, minute 2 and seconds 5, so the parts are "01", "02" and "05".
        int seconds = (int) (duration / 1000);
        if (seconds <= 0) {
            return "00:00:00";
        }

        int hour = 0;
        int minute = 0;
        minute = seconds / 60;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        seconds = seconds % 60;

        String strSecondsEnd = String.valueOf(seconds);
        if (seconds < 10) {
            strSecondsEnd = "0" + seconds;
        }

        String strMinuteEnd = String.valueOf(minute);
        if (minute < 10) {
            strMinuteEnd = "0" + minute;
        }

        String strHourEnd = String.valueOf(hour);
        if (hour < 10) {
            strHourEnd = "0" + hour;
        }

        // The three padded parts are filled into a localized string resource, so the layout comes
        // from resources. Hours of 10 or more are used as is, with no padding.
        return String.format(MyApplication.getInstance().getString(R.string.du_format), strHourEnd, strMinuteEnd, strSecondsEnd);
    }

    public String getEncodeDuration() {
        // The duration is divided by 6 before being converted to seconds. For 600000 this gives
        // 100 seconds, which splits into minute 1 and second 40.
        long second = (long) duration / 6 / 1000;
        long minute = 0;
        long hour = 0;

        // The strict comparisons mean exactly 60 seconds or exactly 60 minutes are not carried
        // over.
        if (second > 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        // Each form is used only when all of its parts are nonzero: seconds alone, minutes with
        // seconds, or hours with minutes and seconds. Any other combination yields an empty
        // string.
        String formatedSecondTime = hour == 0 && minute == 0 && second != 0 ? second + "\u79d2" : "";

        String formatedTime = hour == 0 && minute != 0 && second != 0
                ? minute + "\u5206 " + second + "\u79d2" : formatedSecondTime;

        return hour != 0 && minute != 0 && second != 0
                ? hour + "\u65f6" + minute + "\u5206 " + second + "\u79d2" : formatedTime;
    }

    public String getLrcworksPath() {
        // The directory and the name are joined with no separator added.
        return String.format("%s%s", StoragePaths.getWorksDir(), getLrcName());
    }

    public String getLrcName() {
        // The time value names the lyrics file unless title is non-empty.
        String lrcName = String.format("%s.lrc", time);
        if (title != null && !title.isEmpty()) {
            lrcName = String.format("%s.lrc", title);
        }
        return lrcName;
    }

    public String getMp3worksPath() {
        return String.format("%s%s", StoragePaths.getWorksDir(), mp3worksName);
    }

    public String getExportWorksPath() {
        // Uses the same file name as getMp3worksPath, but under the external root instead of the
        // works directory.
        return String.format("%s%s", StoragePaths.getExternalRootPath(), mp3worksName);
    }
}
