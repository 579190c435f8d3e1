/*
 * Reads a raw audio file in sequence, with the channel count, sample rate and bit depth given by
 * the caller. The file opens lazily on the first read and skips to the byte offset set by seek.
 * closeFile releases it, so the next read reopens it at that offset.
 */
package com.my.player.filesource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSource extends AbstractFileSource {
    private StreamFormat format = new StreamFormat();
    private RandomAccessFile file;
    private int position;
    private String path;
    private int currentTime;
    
    private long length = 0;
    /**
     * Throws IllegalArgumentException for a null or missing path; the byte length is read only
     * once, here.
     */
    public FileSource(String path,int channels,int sampleRate,int bitDepth){
        this.path = path;
        this.length = 0;
        if (this.path == null) {
            throw new IllegalArgumentException("文件："+path+"不存在");
        }
        File f = new File(this.path);
        if (!f.exists()) {
            throw new IllegalArgumentException("文件："+path+"不存在");
        }
        length += f.length();
        format.channels = channels;
        format.sampleRate = sampleRate;
        format.bitDepth = bitDepth;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (file == null){
            file = new RandomAccessFile(path, "r");
            file.skipBytes(position);
        }
        return file.read(buffer);
    }

    @Override
    public int getSize(){
        return (int)length;
    }

    // time is in milliseconds; position is the matching byte offset
    public void seek(int time){
        this.currentTime = time;
        // The offset is milliseconds times bytes per second over 1000: 16-bit stereo at 44100 Hz
        // and 1000 ms gives 1000*1411200/8000 = 176400.
        position = (int) ((long) time * (format.bitDepth * format.channels * format.sampleRate) / 8000L);
    }

    @Override
    public int getCurrentTime(){
        return currentTime;
    }

    public void closeFile() throws IOException {
        if (file != null){
            file.close();
            file = null;
        }
    }

    @Override
    public StreamFormat getFormat(){
        return format;
    }

    @Override
    public void close() throws IOException {
        closeFile();
    }
}
