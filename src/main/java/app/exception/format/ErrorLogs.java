/*
 * Appends the exception's text to the caller's builder, changing it, then passes the code, the
 * message and the builder's full text to ErrorResultText.build and returns that result.
 */
package app.exception.format;

import app.process.ErrorResultText;

public final class ErrorLogs {

    public static String appendError(Exception exception, StringBuilder stringBuilder, int code, String message) {
        stringBuilder.append(exception.toString());
        return ErrorResultText.build(code, message, stringBuilder.toString());
    }
}
