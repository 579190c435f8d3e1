/*
 * Stand-in for MobileFFmpeg's Config (com.arthenica.mobileffmpeg): runs Debian's ffmpeg binary and hands its
 * statistics to the callback that the tasks register.
 */
package com.arthenica.mobileffmpeg;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static volatile StatisticsCallback statisticsCallback;

    // Drops the statistics callback of an earlier task
    public static void resetStatistics() {
        // Unlike MobileFFmpeg, where resetStatistics only clears the last received statistics and
        // a registered callback stays, this removes the callback, so no progress is reported until
        // enableStatisticsCallback is called again.
        statisticsCallback = null;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    // Runs a command line and gives back its exit code; the log goes to output, the progress lines to the
    // statistics callback
    static int run(String commandLine, StringBuilder output) {
        try {
            Process process = new ProcessBuilder(split(commandLine)).redirectErrorStream(true).start();
            Reader reader = new InputStreamReader(process.getInputStream(), "UTF-8");
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher time = TIME.matcher(line);
                StatisticsCallback callback = statisticsCallback;
                if (time.find() && callback != null) {
                    int ms = (Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                            + Integer.parseInt(time.group(3))) * 1000 + Integer.parseInt(time.group(4)) * 10;
                    callback.apply(new Statistics(ms));
                }
                output.append(line).append('\n');
                line.setLength(0);
            }
            output.append(line);
            return process.waitFor();
        } catch (Exception e) {
            output.append(e);
            return 1;
        }
    }

    // Splits a command line at blanks; double or single quotes keep a part whole and are dropped
    private static List<String> split(String arguments) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = null;
        char quote = 0;
        for (char c : arguments.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    part.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                if (part == null) {
                    part = new StringBuilder();
                }
            } else if (Character.isWhitespace(c)) {
                if (part != null) {
                    parts.add(part.toString());
                    part = null;
                }
            } else {
                if (part == null) {
                    part = new StringBuilder();
                }
                part.append(c);
            }
        }
        if (part != null) {
            parts.add(part.toString());
        }
        return parts;
    }
}
