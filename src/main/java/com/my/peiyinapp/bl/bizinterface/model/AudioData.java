/*
 * Describes one audio clip of a project: its place on a timeline, its trim points, file names,
 * text and volume, plus file locations derived from them. The parentId field ties a clip to a
 * project record, and the @NotNull fields are marked non-null for the xUtils database mapping.
 * File URLs are built by joining parentPath directly with a file name, so parentPath must already
 * end with a path separator. The class is Serializable with a fixed serialVersionUID.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import com.lidroid.xutils.db.annotation.NotNull;

import java.io.Serializable;

public class AudioData implements Serializable {

    /**
     * Codes for the kind of clip. type is a plain int field, and nothing here restricts it to
     * these four values.
     */
    public static final int TTS = 1;    // TTS合成
    public static final int RTS = 2;    // RTS录音
    public static final int AEF = 3;    // 音效
    public static final int BGM = 4;    // 背景音乐

    /**
     * Kept fixed so that adding a compatible field does not change the stream identity or stop
     * clips serialized earlier from being read.
     */
    private static final long serialVersionUID = 7469021523456972347L;
    private Long         id;                // 数据库id
    @NotNull
    private Long         parentId;          // 工程id
    private int        index;
    private int        startTime;         // 音频的在timeline开始位置
    private int        playStartTime;     // 裁剪起点
    private int        playEndTime;       // 裁剪终点
    private String     title;
    private String     waveName;
    @NotNull
    private String     mp3Name;
    private String     pcmName;
    private String     text;
    private String     anchor;
    private int        coins;
    private String     videoName;

    private int        duration;
    private int        type;
    private int        width;
    private String     createTime;
    @NotNull
    private String parentPath;
    /**
     * Starts at full volume, 1.0f. setVolume accepts any float without clamping.
     */
    private float volume = 1.0f;	// 音量

    public String getAnchor() {
        return anchor;
    }

    public int getCoins() {
        return coins;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public Long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getMp3Name() {
        return mp3Name;
    }

    /**
     * Joins without adding a separator: parentPath "/sdcard/work/" and mp3Name "a.mp3" give
     * "/sdcard/work/a.mp3", but "/sdcard/work" would give "/sdcard/worka.mp3". A null part is
     * formatted as the text "null".
     */
    public String getMp3Url() {
        return String.format("%s%s", parentPath, mp3Name);
    }

    public Long getParentId() {
        return parentId;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getPcmName() {
        return pcmName;
    }

    /**
     * Built the same way as getMp3Url, from pcmName, so it needs the same trailing separator on
     * parentPath.
     */
    public String getPcmUrl() {
        return String.format("%s%s", parentPath, pcmName);
    }

    public int getPlayEndTime() {
        return playEndTime;
    }

    public int getPlayStartTime() {
        return playStartTime;
    }

    /**
     * Returns 0 and reads no field; getPlayStartX below does the same.
     */
    public int getPlayEndX() {
        return 0;
    }

    public int getPlayStartX() {
        return 0;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getVideoName() {
        return videoName;
    }

    public float getVolume() {
        return volume;
    }

    public String getWaveName() {
        return waveName;
    }

    /**
     * Appends ".png" to waveName, so waveName is stored without an extension: parentPath "/p/" and
     * waveName "w1" give "/p/w1.png".
     */
    public String getWaveUrl() {
        return String.format("%s%s.png", parentPath, waveName);
    }

    public int getWidth() {
        return width;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMp3Name(String mp3Name) {
        this.mp3Name = mp3Name;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setPcmName(String pcmName) {
        this.pcmName = pcmName;
    }

    public void setPlayEndTime(int playEndTime) {
        this.playEndTime = playEndTime;
    }

    public void setPlayStartTime(int playStartTime) {
        this.playStartTime = playStartTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setWaveName(String waveName) {
        this.waveName = waveName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "AudioData{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", index=" + index +
                ", startTime=" + startTime +
                ", playStartTime=" + playStartTime +
                ", playEndTime=" + playEndTime +
                ", title='" + title + '\'' +
                ", waveName='" + waveName + '\'' +
                ", mp3Name='" + mp3Name + '\'' +
                ", pcmName='" + pcmName + '\'' +
                ", text='" + text + '\'' +
                ", anchor='" + anchor + '\'' +
                ", coins=" + coins +
                ", videoName='" + videoName + '\'' +
                ", duration=" + duration +
                ", type=" + type +
                ", width=" + width +
                ", createTime='" + createTime + '\'' +
                ", parentPath='" + parentPath + '\'' +
                ", volume=" + volume +
                '}';
    }
}
