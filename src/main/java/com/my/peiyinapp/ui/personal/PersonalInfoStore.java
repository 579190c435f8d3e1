/*
 * Holds one preferences file with one entry per public key constant, and each value is a list of
 * PersonalInfo serialised by Gson. Reads build a new list from the stored JSON. A write replaces
 * the key's whole list, so to add an entry a caller reads the list, adds to it and saves it back.
 */
package com.my.peiyinapp.ui.personal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps, per kind of personal data, the list of times the app collected it, so the personal info
 * screens can show the user what was read and when. Each list is stored as JSON in preferences.
 */
public class PersonalInfoStore {
    public static final String modelKey = "model";
    public static final String systemVersionKey = "system_version";
    public static final String oaidKey = "oaid";
    public static final String clipboardKey = "clipboard";
    public static final String screenDisplayKey = "screen_display";
    public static final String userinfoPhoneKey = "userinfo_phone";
    public static final String userinfoThirdKey = "userinfo_third";

    /**
     * Created lazily under the class lock from the application context, so the store keeps no
     * activity alive.
     */
    private static PersonalInfoStore instance;
    private final SharedPreferences prefs;

    private PersonalInfoStore(Context context) {
        prefs = context.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
    }

    public static synchronized PersonalInfoStore getInstance() {
        if (instance == null) {
            instance = new PersonalInfoStore(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * A new list each call; an unknown or null key gives an empty one.
     */
    public List<PersonalInfo> getInfoList(String key) {
        String json = key == null ? null : prefs.getString(key, null);
        // The TypeToken keeps the element type that erasure would drop. The null check below also
        // covers stored JSON "null", which saveInfo(key, null) writes.
        List<PersonalInfo> list = json == null ? null
                : new Gson().<List<PersonalInfo>>fromJson(json, new TypeToken<List<PersonalInfo>>() {
                }.getType());
        return list == null ? new ArrayList<PersonalInfo>() : list;
    }

    public void saveInfo(String key, List<PersonalInfo> infos) {
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getInfoList already sees the new list.
        prefs.edit().putString(key, new Gson().toJson(infos)).apply();
    }
}
