/*
 * Every method works on the same private preferences file through put, get or remove, and the many
 * other names only forward to these three. put chooses the typed setter from the value's runtime
 * type, and get chooses the typed getter from the default's runtime type. Writes go through apply,
 * so they return before the file is written.
 */
package app.media.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings in one preferences file. A value is stored by its type (String, Integer, Long, Float
 * or Boolean) and read back by the type of the default, so a key is read with a default of the
 * type it was written with.
 */
public class PrefsHelper {

    private static final String FILE_NAME = "share_data";

    /**
     * Looked up on each call, so any Context will do and this class keeps no state.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, Double or Short included, is stored as its toString text: put(ctx,
            // "rate", 1.5) stores "1.5", which must be read back with a String default. A null
            // value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply changes the in-memory values at once and writes the file in the background, so a
        // get right after sees the value.
        editor.apply();
    }

    /**
     * The stored value, or defaultValue when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default decides the getter. Reading a key stored as an Integer with a Long default
        // throws ClassCastException inside SharedPreferences.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A null or String default reads a string. A default of any other type, such as Double,
        // fails this cast with ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public static void save(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putPref(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return (String) get(context, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // The int default is boxed to Integer, so get takes the int branch and the cast holds.
        return (Integer) get(context, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (Boolean) get(context, key, defaultValue);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static Object getPref(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void clear(Context context, String key) {
        remove(context, key);
    }
}
