/*
 * Runnable that delivers a login result code and message to the auth listener held in AppContext,
 * then makes the login button clickable again so the user can retry.
 */
package app.exception.format;

import android.widget.Button;

import app.listener.DefaultLoginInfo;

public class AudioFileUtils implements Runnable {
    public final AppContext appContext;

    public final int code;

    public final String message;

    public AudioFileUtils(AppContext appContext, int code, String message) {
        this.appContext = appContext;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        DefaultLoginInfo listener = this.appContext.authListener;
        // When no listener is set, nothing runs at all, so the button keeps whatever clickable
        // state it had.
        if (listener != null) {
            listener.onResult(this.code, this.message);
            // Let the user press the login button again
            Button button = this.appContext.loginButton;
            if (button != null) {
                button.setClickable(true);
            }
        }
    }
}
