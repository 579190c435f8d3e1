/*
 * Robolectric supplies a real application Context. The test logs one IOException through the
 * logger for the label upload, then reads Log/upload.log back from the external files folder as
 * UTF-8.
 */
package app.speech.log;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tagged logger writes what was thrown to the log file of its label.
 */
@RunWith(RobolectricTestRunner.class)
public class TaggedLoggerTest {

    @Test
    public void writesAThrownExceptionToTheLabelsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TaggedLogger.getLogger(context, "upload").log(new IOException("disk full"));

        File file = new File(context.getExternalFilesDir(null), "Log/upload.log");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Each assertion prints the whole file as its message when it fails.
        assertTrue(text, text.contains("D/upload:"));
        assertTrue(text, text.contains("java.io.IOException: disk full"));
        // The test's own frame must appear, so the full stack trace is written, not only the
        // message.
        assertTrue(text, text.contains("at app.speech.log.TaggedLoggerTest.writesAThrownExceptionToTheLabelsFile"));
    }
}
