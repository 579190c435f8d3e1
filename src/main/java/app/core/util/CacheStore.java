/*
 * Wraps one private preferences file as a string store: getInstance binds a new instance to it,
 * get reads a key and put writes one.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Texts kept by key across runs, such as the lyrics of a work.
 */
public class CacheStore {

    private SharedPreferences prefs;

    /**
     * A view of the store; every instance reads and writes the same preferences file.
     */
    public static CacheStore getInstance(Context context) {
        CacheStore store = new CacheStore();
        // Each call opens the same named file, so no state beyond it lives in the instance.
        store.prefs = context.getSharedPreferences("cache_store", Context.MODE_PRIVATE);
        return store;
    }

    /**
     * The text stored under key, null when there is none.
     */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but a get right after already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }
}
