/*
 * Opens real.db in the voice data directory and, when the file is first created, adds the RealData
 * table with one realId, title, mp3worksName and shareUrl per row. getInstance keeps one helper,
 * built with the Context of the first call.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.peiyinapp.util.config.StoragePaths;

public class RealDbHelper extends SQLiteOpenHelper {
    private static RealDbHelper instance;

    public RealDbHelper(Context context) {
        super(context, StoragePaths.getVoiceDataDir() + "real.db", null, 1);
    }

    public static synchronized RealDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RealDbHelper(context);
        }
        return instance;
    }

    private void createRealTable(SQLiteDatabase sQLiteDatabase) {
        // Only ID is a key; the text columns have no uniqueness rule, so the same realId can be
        // stored more than once.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS RealData (ID INTEGER PRIMARY KEY AUTOINCREMENT,realId TEXT,title TEXT,mp3worksName TEXT,shareUrl TEXT)");

    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        createRealTable(sQLiteDatabase);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {

    }
}
