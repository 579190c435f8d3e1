/*
 * Stores and reads RealInfo records in the RealData table, reached through the shared RealDbHelper
 * instance. Each method gets a database from the helper, runs one insert, update or query, and
 * closes it before returning. Exceptions are swallowed, so a failure shows only as a missing
 * write, an empty list or a blank record. RealInfo.id goes to the realId column, while RealInfo.ID
 * maps to the ID column used for ordering and updates.
 */
package com.my.peiyinapp.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.my.peiyinapp.bl.bizinterface.model.RealInfo;

import java.util.ArrayList;
import java.util.List;

public class RealInfoDao {
    private static RealInfoDao instance;
    RealDbHelper dbHelper;

    public RealInfoDao(Context context) {
        this.dbHelper = RealDbHelper.getInstance(context);
    }

    public static synchronized RealInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new RealInfoDao(context);
        }
        return instance;
    }

    public void insert(RealInfo info) {
        SQLiteDatabase dbWriter = null;
        try {
            dbWriter = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("realId", info.id);
            values.put("shareUrl", info.shareUrl);
            values.put("title", info.title);
            values.put("mp3worksName", info.mp3worksName);
            dbWriter.insert("RealData", null, values);
        } catch (Exception e) {
        } finally {
            dbWriter.close();
        }
    }

    /**
     * The where clause is built from info.ID, so the object must carry the ID read back by
     * queryAll or findByRealId to reach the intended row; every listed column is overwritten,
     * including ID with its own value.
     */
    public void update(RealInfo info) {
        SQLiteDatabase dbWriter = null;
        try {
            dbWriter = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ID", info.ID);
            values.put("shareUrl", info.shareUrl);
            values.put("realId", info.id);
            values.put("title", info.title);
            values.put("mp3worksName", info.mp3worksName);
            String where = "ID=" + info.ID;
            dbWriter.update("RealData", values, where, null);
        } catch (Exception e) {
        } finally {
            dbWriter.close();
        }
    }

    /**
     * Rows come newest first by ID. If an exception stops the loop partway, the rows mapped so far
     * are still returned.
     */
    public List<RealInfo> queryAll() {
        SQLiteDatabase dbReader = null;
        Cursor cursor = null;
        List<RealInfo> datas = new ArrayList<>();
        try {
            dbReader = dbHelper.getReadableDatabase();
            cursor = dbReader.rawQuery("SELECT * FROM RealData order by ID DESC", null);
            while (cursor != null && cursor.moveToNext()) {
                RealInfo info = new RealInfo();
                info.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                info.id = cursor.getString(cursor.getColumnIndex("realId"));
                info.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
                info.title = cursor.getString(cursor.getColumnIndex("title"));
                info.mp3worksName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
                datas.add(info);
            }
        } catch (Exception e) {
        }
        // Cleanup has its own try, so a failure while closing cannot lose the list already built.
        try {
            if (cursor != null) {
                cursor.close();
            }
            dbReader.close();
        } catch (Exception e) {
        }
        return datas;
    }

    /**
     * Always returns a RealInfo, never null: when no row matches, the fresh object comes back
     * unfilled, so callers must check its fields. If several rows share the realId, only the first
     * row read is used.
     */
    public RealInfo findByRealId(String realId) {
        SQLiteDatabase dbReader = null;
        Cursor cursor = null;
        RealInfo info = new RealInfo();
        try {
            dbReader = dbHelper.getReadableDatabase();
            String[] realIds = new String[]{realId};
            // realId is bound as a ? argument instead of being concatenated into the SQL text.
            cursor = dbReader.rawQuery("SELECT * FROM RealData where realId=?", realIds);
            if (cursor.moveToFirst()) {
                info.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                info.id = cursor.getString(cursor.getColumnIndex("realId"));
                info.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
                info.title = cursor.getString(cursor.getColumnIndex("title"));
                info.mp3worksName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
            }
        } catch (Exception e) {
        }
        try {
            if (cursor != null) {
                cursor.close();
            }
            dbReader.close();
        } catch (Exception e) {
        }
        return info;
    }
}
