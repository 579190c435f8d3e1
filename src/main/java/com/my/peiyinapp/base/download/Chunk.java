/*
 * Holds one saved piece of a download in the form DownloadDatabase reads and writes: its index,
 * its byte range, the bytes received so far and the url it belongs to. Fields are fixed at
 * construction, so recording progress means updating the database or making a new Chunk.
 */
package com.my.peiyinapp.base.download;

/**
 * One byte range of a download and how much of it has arrived.
 */
public class Chunk {
    private int index;
    private int start;
    private int end;
    private int downloaded;
    private String url;

    public Chunk(int index, int start, int end, int downloaded, String url) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.downloaded = downloaded;
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public String getUrl() {
        return url;
    }
}
