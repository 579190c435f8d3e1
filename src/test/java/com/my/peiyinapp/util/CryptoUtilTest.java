/*
 * Checks CryptoUtil in two ways. encrypt/decrypt must restore text only under the same password.
 * encodeFileToBase64 then decodeBase64ToFile must give back the exact bytes of a file.
 */
package com.my.peiyinapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoUtilTest {

    @Test
    public void encryptedTextComesBackOnlyWithTheSamePassword() {
        String secret = CryptoUtil.encrypt("{\"vip\":1}", "charge_key");
        // The encrypted text must not show the plaintext key name.
        assertFalse(secret.contains("vip"));
        assertEquals("{\"vip\":1}", CryptoUtil.decrypt(secret, "charge_key"));
        // A wrong password gives null rather than different text or an exception.
        assertNull(CryptoUtil.decrypt(secret, "other_key"));
    }

    @Test
    public void aProtectedMykjFileDecodesToTheOriginalAudio() throws Exception {
        File mp3 = File.createTempFile("mix", ".mp3");
        byte[] audio = new byte[3000];
        // The cast of i * 31 wraps, so the bytes span the whole range, including the negative
        // ones.
        for (int i = 0; i < audio.length; i++) audio[i] = (byte) (i * 31);
        Files.write(mp3.toPath(), audio);
        File mykj = new File(mp3.getParent(), mp3.getName() + ".mykj");
        File back = File.createTempFile("back", ".mp3");

        CryptoUtil.encodeFileToBase64(mp3.getPath(), mykj.getPath());
        CryptoUtil.decodeBase64ToFile(mykj.getPath(), back.getPath());

        // The .mykj must be non-empty text, so the later match cannot pass with nothing written.
        assertFalse(new String(Files.readAllBytes(mykj.toPath())).isEmpty());
        assertArrayEquals(audio, Files.readAllBytes(back.toPath()));
    }
}
