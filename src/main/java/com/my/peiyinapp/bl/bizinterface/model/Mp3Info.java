/*
 * Private fields with mostly paired accessors. id, album, albumId, size and index have setters but
 * no getters here, so this class lets them be written but not read back. No serialVersionUID is
 * declared, so Java derives one from the class shape, and adding or removing a field makes copies
 * serialised earlier unreadable.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A local audio file as listed by the media scanner and the audio pickers.
 */
public class Mp3Info implements Serializable {
    private long id;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    /**
     * Milliseconds.
     */
    private long duration;
    /**
     * size is a long, while fileSize is a separate string. Setting one leaves the other unchanged,
     * so callers must keep them in step themselves.
     */
    private long size;
    /**
     * url and fileName are stored independently, and neither setter derives one from the other.
     */
    private String url;
    private String fileName;
    /**
     * createTime is kept as plain text. Nothing in this class parses or formats it.
     */
    private String createTime;
    private String fileSize;
    /**
     * index is a plain int that defaults to 0, and nothing here checks it against any list.
     */
    private int index;

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
