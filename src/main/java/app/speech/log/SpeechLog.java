/*
 * Sends every message under the single Android tag "TextToSpeech", folding the caller's tag into
 * the text as "TAG: msg", and returns -1 instead of the Log result when disabled.
 */
package app.speech.log;

import android.util.Log;

public class SpeechLog {

    private static boolean enabled = true;

    public static int error(String TAG, String msg) {
        return enabled?Log.e("TextToSpeech" , (TAG + ": " + msg)):-1;
    }

    public static int info(String TAG, String msg) {
        return enabled?Log.i("TextToSpeech" , (TAG + ": " + msg)):-1;
    }

    public static int warn(String TAG, String msg) {
        return enabled?Log.w("TextToSpeech" , (TAG + ": " + msg)):-1;
    }

    public static int debug(String TAG, String msg) {
        return enabled?Log.d("TextToSpeech" ,  (TAG + ": " + msg)):-1;
    }
}
