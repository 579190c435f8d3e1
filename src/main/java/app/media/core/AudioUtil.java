/*
 * Works on 16-bit samples of two bytes each, low byte first. bytesToShorts and shortsToBytes
 * convert buffers both ways. mixSamples and applyVolume scale in float and clip back to 16 bits
 * through clip. calcPower and getDuration measure a stream or a byte count, and convertToWav
 * copies a PCM file behind a header from WavWriter.
 */
package app.media.core;

import com.welretix.codec.WavWriter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 16-bit little-endian PCM: samples to and from bytes, mixing, volume, durations and wrapping
 * as WAV.
 */
public class AudioUtil {

    /**
     * Decodes len bytes of src into len / 2 samples of dst.
     */
    public static void bytesToShorts(byte[] src, int len, short[] dst) {
        // Stops at the smaller of len / 2 and dst.length, and an odd last byte is ignored. The low
        // byte is masked to 0..255 while the high byte keeps its sign, so 0x34, 0x12 give 0x1234
        // and 0xFF, 0xFF give -1.
        for (int i = 0; i < len / 2 && i < dst.length; i++) {
            dst[i] = (short) ((src[2 * i] & 0xff) | (src[2 * i + 1] << 8));
        }
    }

    public static byte[] shortsToBytes(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // The byte cast keeps the low 8 bits. The shift moves the high byte down before its
            // own cast.
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    /**
     * The first n samples of a * ratioA + b * ratioB, clipped to the 16-bit range.
     */
    public static short[] mixSamples(short[] a, float ratioA, short[] b, float ratioB, int n) {
        short[] mix = new short[n];
        // a and b must each hold at least n samples. With ratios 0.5 and 0.5, samples 20000 and
        // 30000 give 25000. With ratios 1 and 1 the sum 50000 clips to 32767.
        for (int i = 0; i < n; i++) {
            mix[i] = clip(a[i] * ratioA + b[i] * ratioB);
        }
        return mix;
    }

    /**
     * The first n samples of src scaled by volume, clipped to the 16-bit range.
     */
    public static short[] applyVolume(short[] src, float volume, int n) {
        short[] out = new short[n];
        for (int i = 0; i < n; i++) {
            out[i] = clip(src[i] * volume);
        }
        return out;
    }

    private static short clip(float value) {
        // The float is clamped to -32768..32767 before the cast, so a loud sample saturates
        // instead of wrapping round.
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
    }

    /**
     * The root mean square of the stream's samples, 0 for an empty stream. The stream is read to
     * its end but not closed.
     */
    public static float calcPower(InputStream is) throws IOException {
        InputStream in = new BufferedInputStream(is);
        double sum = 0;
        long count = 0;
        int low;
        int high;
        // Reads byte pairs. An odd trailing byte ends the loop without adding a sample.
        while ((low = in.read()) >= 0 && (high = in.read()) >= 0) {
            short sample = (short) (low | (high << 8));
            // The square is taken in double, so a long stream's running sum does not overflow.
            sum += (double) sample * sample;
            count++;
        }
        return count == 0 ? 0 : (float) Math.sqrt(sum / count);
    }

    /**
     * Milliseconds of mono PCM: 32000 bytes of 16-bit samples at 16000 Hz are 1000 ms.
     */
    public static double getDuration(long bytes, int bits, int sampleRate) {
        // The divisor is bytes per second of one channel. At 16 bits and 44100 Hz that is 88200,
        // so 441000 bytes give 5000 ms.
        return bytes * 1000.0 / (sampleRate * bits / 8);
    }

    /**
     * Writes the PCM file as a WAV file with the given format; a failure is only printed.
     */
    public static void convertToWav(String pcmPath, String wavPath, int sampleRate, int channels, int bits) {
        File pcm = new File(pcmPath);
        try (InputStream in = new FileInputStream(pcm); RandomAccessFile out = new RandomAccessFile(wavPath, "rw")) {
            // Truncates an existing target so that a shorter output leaves no old bytes at its
            // end.
            out.setLength(0);
            // The data size in the header is the PCM file's length taken before the copy, cast to
            // int.
            WavWriter.writeWavHeader(out, (int) pcm.length(), channels, sampleRate, bits);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // A failure is only printed, so callers cannot tell that the WAV file is missing or
            // partial.
            e.printStackTrace();
        }
    }
}
