/*
 * Works out the log file once in the constructor. Each debug call then opens the file for append,
 * writes a header line and the throwable's stack trace, and closes it. debug is synchronized, so
 * entries from several threads on one instance do not interleave.
 */
package app.speech.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log entries to the file {label}.log in the folder dir of the app's external files folder (the internal
 * one when there is no external storage); each entry starts with the time and the label.
 */
public class FileLogger {
    private final File file;
    private final String label;

    public FileLogger(String dir, String label, Context context) {
        File root = context.getExternalFilesDir(null);
        File folder = new File(root != null ? root : context.getFilesDir(), dir);
        // Whether the folder could be made only shows later, as an IOException in debug.
        folder.mkdirs();
        this.file = new File(folder, label + ".log");
        this.label = label;
    }

    public synchronized void debug(Throwable tr) {
        // The file is opened per entry and closed by the try block, so each entry is in the file
        // before debug returns.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " D/" + label + ":");
            tr.printStackTrace(writer);
        } catch (IOException e) {
            // A write failure goes to DefaultLog and never reaches the caller.
            DefaultLog.error(label, "log file " + file + " not written", e);
        }
    }
}
