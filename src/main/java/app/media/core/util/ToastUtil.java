/*
 * Funnels every toast through show. show takes the application context and either shows the toast
 * at once on the main thread or posts it to a Handler bound to the main looper.
 */
package app.media.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class ToastUtil {

    /**
     * Bound to the main looper whichever thread loads the class, so posted toasts always run on
     * the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, final String msg) {
        // The application context outlives the caller, so a posted toast keeps no activity alive.
        final Context appContext = context.getApplicationContext();
        // Only the main thread shows directly, and every other thread posts, so a thread without a
        // Looper never creates the Toast itself.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showTip(Context context, String msg) {
        show(context, msg);
    }
}
