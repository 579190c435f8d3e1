/*
 * Checks that each sentence, split after its closing punctuation mark, starts at its character
 * share of the total duration.
 */
package app.speech.lrc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class LrcWriterTest {

    @Test
    public void spreadsTheSpeechOverTheSentencesInMilliseconds() throws Exception {
        File lrc = File.createTempFile("work", ".lrc");
        // 13 characters over 11 s: the second sentence starts after 6 of them, the third after 11.
        LrcWriter.writeLrc(lrc.getPath(), "今天天气好，我们出门。你好", 11000);

        // 6 × 11000 / 13 is 5076.9 and 11 × 11000 / 13 is 9307.7, expected as 5076 and 9307, so
        // fractions are dropped, not rounded.
        assertEquals(Arrays.asList("[00:00.000]今天天气好，", "[00:05.076]我们出门。", "[00:09.307]你好"),
                Files.readAllLines(lrc.toPath(), StandardCharsets.UTF_8));
    }
}
