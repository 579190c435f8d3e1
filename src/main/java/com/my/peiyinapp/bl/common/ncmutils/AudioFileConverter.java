/*
 * Builds the output and temporary file locations for a converted audio file in a target directory,
 * using the source file's base name. The extension comes from attached song metadata when it has a
 * format, and otherwise from a separately set format.
 */
package com.my.peiyinapp.bl.common.ncmutils;

import java.io.File;

public class AudioFileConverter {

    public final File sourceFile;
    private final File outputDir;
    private final String baseName;
    private String format;
    public SongInfo songInfo;

    public AudioFileConverter(File sourceFile, File outputDir) {
        this.sourceFile = sourceFile;
        this.outputDir = outputDir;

        String name = sourceFile.getName();
        // The source name must contain a dot; otherwise lastIndexOf returns -1 and substring
        // throws. For "song.ncm" the base name is "song".
        this.baseName = name.substring(0, name.lastIndexOf('.'));
    }

    public File getOutputFile() {
        // A format on the song info wins over one given to setFormat, so the order in which the
        // two setters are called does not matter.
        if (songInfo != null && songInfo.format != null) {
            return new File(outputDir, baseName + "." + songInfo.format);
        }
        return new File(outputDir, baseName + "." + format);
    }

    public File getTempFile() {
        return new File(outputDir, baseName + ".tmp");
    }

    public void write(byte[] buffer) {
        // 不做任何处理
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }
}
