/*
 * Both methods locate the same fixed file, log_cache, in the internal files folder, and write
 * overwrites that file whole with the text's UTF-8 bytes.
 */
package fenronia.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The log cache file of the log upload: the logs that are not sent yet, kept in the app's files folder.
 */
public class LogCacheStorage {

    public static File getFile(Context context) {
        return new File(context.getFilesDir(), "log_cache");
    }

    /** Replaces the file's content with text ("" empties it). */
    public static void write(Context context, String text) {
        try (FileOutputStream out = new FileOutputStream(getFile(context))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Failures are only printed; opening already truncates, so a failed write can leave
            // the file empty or partial.
            e.printStackTrace();
        }
    }
}
