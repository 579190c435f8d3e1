/*
 * Mutable holder that MusicScanner fills with one audio file's names, paths, length and size.
 */
package com.my.peiyinapp.audio.local;

public class LocalAudioFile {
    public String fileName; //文件名称
    public String filePath; //文件路径
    public String storagePath; //存储卡路径
    public int duration;
    public long size;
    public String artist;
    public int index;
}
