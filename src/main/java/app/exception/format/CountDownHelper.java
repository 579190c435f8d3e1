/*
 * Joins an int and a suffix into one string, e.g. 5 and "x" give "5x".
 */
package app.exception.format;

public final class CountDownHelper {

    public static String concat(int value, String suffix) {
        return value + suffix;
    }
}
