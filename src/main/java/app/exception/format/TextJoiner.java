/*
 * Joins a long and a suffix into one string, e.g. 1500 and "x" give "1500x".
 */
package app.exception.format;

public final class TextJoiner {

    public static String join(long value, String suffix) {
        return value + suffix;
    }
}
