/*
 * Stores chunk rows in SQLite, matched by url and idx, so a download can save its split, update
 * each chunk's progress and reload the split later. deleteChunk drops every row of a url. Every
 * method is synchronized on this helper, so calls from several threads run one at a time.
 */
package com.my.peiyinapp.base.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chunks of unfinished downloads, so a download resumes where it stopped.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    public DownloadDatabase(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so saving the same chunks twice keeps
        // both copies and loadChunks returns them all. Chunk's end is stored in the finish column.
        db.execSQL("CREATE TABLE chunk (idx INTEGER, start INTEGER, finish INTEGER, downloaded INTEGER, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * True when no chunks are kept for the url, so its download starts from the beginning.
     */
    public synchronized boolean hasRecord(String url) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM chunk WHERE url = ?", new String[]{url})) {
            // No result row and a count of 0 both return true; a count of 3 returns false.
            return !cursor.moveToFirst() || cursor.getInt(0) == 0;
        }
    }

    public synchronized void saveChunks(List<Chunk> chunks) {
        SQLiteDatabase db = getWritableDatabase();
        for (Chunk chunk : chunks) {
            ContentValues values = new ContentValues();
            values.put("idx", chunk.getIndex());
            values.put("start", chunk.getStart());
            values.put("finish", chunk.getEnd());
            values.put("downloaded", chunk.getDownloaded());
            values.put("url", chunk.getUrl());
            // Each insert commits on its own, so a failure partway through leaves the earlier
            // chunks saved.
            db.insert("chunk", null, values);
        }
    }

    public synchronized List<Chunk> loadChunks(String url) {
        List<Chunk> chunks = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT idx, start, finish, downloaded, url FROM chunk WHERE url = ? ORDER BY idx", new String[]{url})) {
            while (cursor.moveToNext()) {
                chunks.add(new Chunk(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4)));
            }
        }
        // Returns null rather than an empty list when the url has no chunks, so callers test for
        // null.
        return chunks.isEmpty() ? null : chunks;
    }

    public synchronized void updateChunk(int index, int downloaded, String url) {
        ContentValues values = new ContentValues();
        values.put("downloaded", downloaded);
        // Only the downloaded count changes. idx and url together pick the rows, and the saved
        // range stays the same.
        getWritableDatabase().update("chunk", values, "idx = ? AND url = ?", new String[]{String.valueOf(index), url});
    }

    public synchronized void deleteChunk(String url) {
        getWritableDatabase().delete("chunk", "url = ?", new String[]{url});
    }
}
