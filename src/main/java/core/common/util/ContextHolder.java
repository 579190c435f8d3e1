/*
 * One eager instance holds the Context; getContext returns null until init runs, and init stores
 * the application Context of whatever it is given.
 */
package core.common.util;

import android.content.Context;

/**
 * Keeps the application Context for code that is given none.
 */
public class ContextHolder {

    private static final ContextHolder instance = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
