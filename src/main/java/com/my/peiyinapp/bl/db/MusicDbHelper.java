/*
 * Opens the SQLite file music.db in the voice data directory and, when that file is first created,
 * makes two tables with the same columns, MusicData and ChoiceMusic. getInstance hands out one
 * shared helper, which keeps the Context passed on the first call.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.peiyinapp.util.config.StoragePaths;

public class MusicDbHelper extends SQLiteOpenHelper {
    private static MusicDbHelper instance;

    public MusicDbHelper(Context context) {
        // The path is plain concatenation, so the directory string needs its trailing separator;
        // version 1 is the number onUpgrade is checked against.
        super(context, StoragePaths.getVoiceDataDir() + "music.db", null, 1);
    }

    public static synchronized MusicDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDbHelper(context);
        }
        return instance;
    }

    private void createMusicTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MusicData (ID INTEGER PRIMARY KEY AUTOINCREMENT,singer TEXT,name TEXT,path TEXT,pathUrl TEXT,duration INTEGER,size LONG)");
    }

    private void createChoiceTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ChoiceMusic (ID INTEGER PRIMARY KEY AUTOINCREMENT,singer TEXT,name TEXT,path TEXT,pathUrl TEXT,duration INTEGER,size LONG)");
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        createMusicTable(sQLiteDatabase);
        createChoiceTable(sQLiteDatabase);
    }

    /**
     * Empty, so raising the version would leave existing tables unchanged; the CREATE TABLE IF NOT
     * EXISTS statements in onCreate do not run on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {

    }
}
