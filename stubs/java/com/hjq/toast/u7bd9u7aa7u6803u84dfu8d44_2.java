// Stand-in for the hjq Toast utility, under the name its callers use (com.hjq.toast, not served by the registry):
// shows texts with android.widget.Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class u7bd9u7aa7u6803u84dfu8d44_2 {

    private static Application application;

    private u7bd9u7aa7u6803u84dfu8d44_2() {
    }

    public static void 婡锉窦(Application app) {
        application = app;
    }

    public static void 棺寫嫈钹錛转萨雽劅赁托(boolean debug) {
        // no debug traces here
    }

    public static void 塱悀郩勵壈暠桕刴沵丞(final CharSequence text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
