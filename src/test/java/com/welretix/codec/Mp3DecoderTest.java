/*
 * Checks that Mp3Decoder decodes a 1.5-second mono tone, which ffmpeg encodes with LAME at 22050
 * Hz, to exactly the PCM byte count of that length.
 */
package com.welretix.codec;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * The MP3 decoder turns the MP3 of its input stream into 16-bit PCM on its output stream.
 */
public class Mp3DecoderTest {

    @Test
    public void decodesAnMp3ToPcmOfItsLength() throws Exception {
        File mp3 = File.createTempFile("tone", ".mp3");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=1.5:sample_rate=22050", "-ac", "1", "-c:a", "libmp3lame",
                mp3.getPath()).inheritIO().start();
        // A non-zero ffmpeg exit stops the test before the decoder is tried.
        assertEquals(0, ffmpeg.waitFor());

        Mp3Decoder decoder = new Mp3Decoder();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(mp3)) {
            decoder.registerInputStream(in);
            decoder.registerOutputStream(pcm);
            // startDecode is expected to return 0 once the whole stream is decoded.
            assertEquals(0, decoder.startDecode());
        } finally {
            // The decoder is released and the temp mp3 deleted even when decoding throws.
            decoder.release();
            mp3.delete();
        }
        // 1.5 s of 22050 Hz mono, 2 bytes a sample
        assertEquals(66150, pcm.size());
    }
}
