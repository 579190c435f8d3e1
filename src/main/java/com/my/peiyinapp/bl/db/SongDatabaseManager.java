/*
 * Reads and writes audio entries in a named SQLite table through a helper, mapping each row's ID,
 * singer, name, path, pathUrl, duration and size columns to a LocalAudioFile. Every operation
 * opens a database from the helper, runs one statement or query, and closes that database before
 * returning, so no database object is kept between calls. Exceptions are caught inside each
 * method: queries return whatever rows were collected, and writes return without reporting
 * failure.
 */
package com.my.peiyinapp.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.my.peiyinapp.audio.local.LocalAudioFile;

import java.util.ArrayList;
import java.util.List;

public class SongDatabaseManager {
    /**
     * Created lazily by getInstance; the public constructor can still build further instances.
     */
    private static SongDatabaseManager mInstance;
    MusicDbHelper helper;

    public SongDatabaseManager(Context context){
        helper = MusicDbHelper.getInstance(context);
    }

    /**
     * Synchronized so two threads making the first call cannot both create an instance; the
     * context is used only on that first call.
     */
    public static synchronized SongDatabaseManager getInstance(Context context){
        if (mInstance==null){
            mInstance=new SongDatabaseManager(context);
        }
        return mInstance;
    }

    public void clearTable(String tableName)
    {
        SQLiteDatabase db = null;
        try{
        db = helper.getReadableDatabase();
        // Removes every row of the table while keeping the table itself.
        String sql = "delete from " + tableName;
        db.execSQL(sql);
    } catch (Exception e) {

        }
        finally {
            // Closing in finally releases the database even when the delete throws.
            if (db != null) {
                db.close();
            }
        }


    }

    public List<LocalAudioFile> searchByName(String tableName,String name) {
        List<LocalAudioFile> audios = new ArrayList<LocalAudioFile>();
        SQLiteDatabase db = null;
        Cursor cursor=null;
        try{
            db = helper.getReadableDatabase();

            // The name is wrapped in % wildcards for a substring match and passed as a bound
            // argument; any % or _ inside it also act as wildcards.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " where name like ?" , new String[]{"%" + name + "%"});
            // Each row becomes one LocalAudioFile. The ID column fills index, which deleteEntry
            // later uses to find the row.
            while (cursor!= null&&cursor.moveToNext()) {
                LocalAudioFile audio = new LocalAudioFile();
                audio.index = cursor.getInt(cursor.getColumnIndex("ID"));
                audio.artist = cursor.getString(cursor.getColumnIndex("singer"));
                audio.fileName = cursor.getString(cursor.getColumnIndex("name"));
                audio.filePath = cursor.getString(cursor.getColumnIndex("path"));
                audio.storagePath = cursor.getString(cursor.getColumnIndex("pathUrl"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.size = cursor.getLong(cursor.getColumnIndex("size"));
                audios.add(audio);
            }
        } catch (Exception e) {

        }

        // Cleanup runs after the query block, so a failed query still reaches it; the cursor is
        // closed before the database it came from.
        try{
            if (cursor != null) {
                cursor.close();
            }
            db.close();

        } catch (Exception e) {

        }


        return audios;
    }

    public List<LocalAudioFile> getAll(String tableName) {
        List<LocalAudioFile> audios = new ArrayList<LocalAudioFile>();
        SQLiteDatabase db = null;
        Cursor cursor=null;

        try{
            db = helper.getReadableDatabase();


            // Rows come back in descending ID order.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " order by ID DESC" , null);
            while (cursor!= null&&cursor.moveToNext()) {
                LocalAudioFile audio = new LocalAudioFile();
                audio.index = cursor.getInt(cursor.getColumnIndex("ID"));
                audio.artist = cursor.getString(cursor.getColumnIndex("singer"));
                audio.fileName = cursor.getString(cursor.getColumnIndex("name"));
                audio.filePath = cursor.getString(cursor.getColumnIndex("path"));
                audio.storagePath = cursor.getString(cursor.getColumnIndex("pathUrl"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.size = cursor.getLong(cursor.getColumnIndex("size"));
                audios.add(audio);
            }
        } catch (Exception e) {

        }
        try{
            if (cursor != null) {
                cursor.close();
            }
            db.close();

        } catch (Exception e) {

        }



        return audios;
    }

    public boolean containsName(String name,String tableName){
        boolean isContains = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();

            // This is an exact match on name. Only whether a first row exists matters, so no
            // columns are read.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " where name=?", new String[]{name});
            if (cursor != null && cursor.moveToFirst()) {
                isContains = true;
            }
        } catch (Exception e) {

        }
        try {
            if (cursor != null) {
                cursor.close();
            }
            db.close();

        } catch (Exception e) {

        }
        return isContains;
    }


    public void deleteEntry(LocalAudioFile audio,String tableName) {
        SQLiteDatabase db = null;
        try{
            db = helper.getWritableDatabase();
             // Matches the row by audio.index, the value searchByName and getAll read from the ID
             // column.
             db.delete(tableName, "ID="+audio.index, null);
        }
        catch (Exception e)
        {

        }
        finally {
            if (db != null) {
                db.close();
            }
        }

    }

    public void insertEntry(LocalAudioFile audio,String tableName) {
        SQLiteDatabase db = null;
        try{
        db = helper.getWritableDatabase();
            // ID is not put, so this method does not choose the new row's ID. The six columns
            // written mirror those the queries read back.
            ContentValues values = new ContentValues();
            values.put("singer", audio.artist);
            values.put("path", audio.filePath);
            values.put("pathUrl", audio.storagePath);
            values.put("name", audio.fileName);
            values.put("duration", audio.duration);
            values.put("size", audio.size);
            db.insert(tableName, null, values);
    } catch (Exception e) {
    }
        finally {
            if (db!=null){
                db.close();
            }

        }

    }
}
