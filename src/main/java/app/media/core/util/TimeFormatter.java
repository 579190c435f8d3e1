/*
 * Time and pause-tag helpers that funnel into a few core methods: getTimestamp for unique file
 * stamps, getTime for record times, formatTime for mm:ss, divide for decimal division and
 * findMarkers for tags. The other names forward to these. Only getTimestamp keeps state, the last
 * stamp it issued, guarded by the class lock.
 */
package app.media.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time stamps for records and file names, "mm:ss" durations, decimal division and the "[N秒]"
 * pause tags of a text.
 */
public class TimeFormatter {

    /**
     * A pause tag such as "[0.5秒]"; group 1 is the number of seconds.
     */
    private static final Pattern PAUSE_TAG = Pattern.compile("\\[(\\d+(?:\\.\\d+)?)秒\\]");

    /**
     * The last millisecond getTimestamp handed out, read and written only under the class lock.
     */
    private static long lastStamp;

    /**
     * Digits only, to the millisecond, e.g. 20240102101112345. Each call returns a later
     * millisecond than the one before, so two files named in the same millisecond do not collide.
     */
    public static synchronized String getTimestamp() {
        long now = System.currentTimeMillis();
        // If the clock has not moved past the last stamp, or went back, the stamp steps forward by
        // one ms: two calls at 1000 give 1000 and then 1001.
        lastStamp = now > lastStamp ? now : lastStamp + 1;
        // A new SimpleDateFormat is made per call, since one shared instance is not thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date(lastStamp));
    }

    public static String now() {
        return getTimestamp();
    }

    public static String getFileTime() {
        return getTimestamp();
    }

    public static String currentFileTime() {
        return getTimestamp();
    }

    public static String getTimeString() {
        return getTimestamp();
    }

    public static String getFormattedTime() {
        return getTimestamp();
    }

    /**
     * The time of a record, e.g. 2024-01-02 10:11:12; lists show its first 19 characters.
     */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String currentTime() {
        return getTime();
    }

    /**
     * Milliseconds since the epoch, as text.
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Milliseconds as "mm:ss"; 65432 gives "01:05", a negative value "00:00".
     */
    public static String formatTime(long ms) {
        // Negative input is clamped to 0. The minutes are not capped at 59, so 3725000 ms gives
        // "62:05".
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String format(int ms) {
        return formatTime(ms);
    }

    public static String formatDuration(int ms) {
        return formatTime(ms);
    }

    public static String formatDuration(long ms) {
        return formatTime((int) ms);
    }

    public static String formatDuration(double ms) {
        return formatTime((int) ms);
    }

    /**
     * The weekday of a "yyyy-MM-dd" date, from 0 for Monday to 6 for Sunday.
     */
    public static int getWeekdayIndex(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            // A text that does not parse becomes an IllegalArgumentException that carries the
            // text.
            throw new IllegalArgumentException(date, e);
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Adding 5 mod 7 maps Monday's 2 to
        // 0 and Sunday's 1 to 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * a / b rounded half up to scale decimals; divide("23.55", "1.5", 2) gives 15.7.
     */
    public static float divide(String a, String b, int scale) {
        // BigDecimal keeps the inputs exact until the rounding. A zero b throws
        // ArithmeticException and a non-number throws NumberFormatException. The final float may
        // not hold exactly scale decimals.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Finds the "[N秒]" pause tags of the text, group 1 holding N.
     */
    public static Matcher findMarkers(String text) {
        // Each call gets a new Matcher over the shared compiled pattern, so a caller's find loop
        // has its own state.
        return PAUSE_TAG.matcher(text);
    }
}
