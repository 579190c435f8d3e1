/*
 * Reads back the 44-byte header that WavWriter.writeWavHeader writes, with the arguments data
 * length, channels, sample rate and bits. Fields are checked at their RIFF offsets, little-endian,
 * including the sizes and rates derived from those arguments.
 */
package com.welretix.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;

public class WavWriterTest {

    @Test
    public void writesALittleEndianHeaderForPcmData() throws Exception {
        File wav = File.createTempFile("header", ".wav");
        try (RandomAccessFile out = new RandomAccessFile(wav, "rw")) {
            WavWriter.writeWavHeader(out, 1000, 1, 16000, 16);
        }
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44, b.capacity());
        byte[] tag = new byte[4];
        b.get(tag);
        assertArrayEquals("RIFF".getBytes(), tag);
        // The RIFF size is the data plus the 36 header bytes after this field: 1000 + 36 = 1036.
        assertEquals(1036, b.getInt());
        // Offset 20 skips "WAVE", "fmt " and the fmt chunk size to reach the format tag.
        b.position(20);
        assertEquals(1, b.getShort());       // PCM
        assertEquals(1, b.getShort());       // mono
        assertEquals(16000, b.getInt());
        // 16000 samples × 1 channel × 2 bytes = 32000.
        assertEquals(32000, b.getInt());     // byte rate
        assertEquals(2, b.getShort());       // block align
        assertEquals(16, b.getShort());
        b.get(tag);
        assertArrayEquals("data".getBytes(), tag);
        assertEquals(1000, b.getInt());
    }

    @Test
    public void anyChannelCountButOneIsWrittenAsStereo() throws Exception {
        File wav = File.createTempFile("stereo", ".wav");
        try (RandomAccessFile out = new RandomAccessFile(wav, "rw")) {
            WavWriter.writeWavHeader(out, 0, 6, 44100, 16);
        }
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The channel count is at offset 22; 6 channels were asked for and 2 are written.
        assertEquals(2, b.getShort(22));
        // The byte rate at offset 28 follows the written stereo: 44100 × 2 × 2 = 176400.
        assertEquals(176400, b.getInt(28));
    }
}
