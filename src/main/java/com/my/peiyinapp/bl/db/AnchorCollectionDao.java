/*
 * Keeps the user's collected anchors in the anchorCollection table of the database from
 * AnchorCollectionDbHelper. Every method gets a database from that helper, runs one statement and
 * closes it in finally, so no connection is held between calls. saveCollection is the entry point:
 * it looks up a row by anchorId and name through findCollection, then removes that row with
 * deleteCollection or adds a new one with insertCollection. All exceptions are swallowed, so
 * callers see null, false, an empty list or simply no change.
 */
package com.my.peiyinapp.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.AnchorCollectionBean;

import java.util.ArrayList;
import java.util.List;

//收藏的Anchor
public class AnchorCollectionDao {
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AnchorCollectionDao instance;
    AnchorCollectionDbHelper dbHelper;

    /**
     * Public, so other instances can exist beside the singleton; each takes its helper from
     * AnchorCollectionDbHelper.getInstance.
     */
    public AnchorCollectionDao(Context context) {
        dbHelper = AnchorCollectionDbHelper.getInstance(context);
    }

    public static AnchorCollectionDao getInstance() {
        if (instance == null) {
            synchronized (AnchorCollectionDao.class) {
                if (instance == null) {
                    // Built with the application context, so the singleton never holds on to an
                    // activity.
                    instance = new AnchorCollectionDao(MyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public void deleteCollection(AnchorCollectionBean collectionBean) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Rows are matched only by the primary key ID, so the bean must carry the ID read back
            // from the table, as findCollection supplies.
            db.delete("anchorCollection", "ID=" + collectionBean.getID(), null);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Works as a toggle, not an upsert: if a row with the same anchorId and name is stored, it is
     * removed. Calling this twice with the same bean therefore leaves the anchor uncollected.
     */
    public void saveCollection(AnchorCollectionBean collectionBean) {
        AnchorCollectionBean collection = findCollection(collectionBean.getAnchorId(), collectionBean.getName());
        if (collection != null) {
            deleteCollection(collection);
        } else {
            insertCollection(collectionBean);
        }
    }

    public AnchorCollectionBean findCollection(String anchorId,String name) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Bound parameters keep the anchorId and name values out of the SQL text.
            cursor = db.rawQuery("SELECT * FROM anchorCollection where anchorId=? and name=?", new String[]{anchorId,name});
            // When several rows match, only the first is returned, so each toggle through
            // saveCollection removes one row at a time.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            AnchorCollectionBean collectionBean = new AnchorCollectionBean();
            // The type column written by insertCollection is not read back here, so the returned
            // bean does not have it filled in.
            collectionBean.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            collectionBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            collectionBean.setAnchorId(cursor.getString(cursor.getColumnIndex("anchorId")));

            return collectionBean;
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e2) {
            }
        }
        return null;
    }

    /**
     * Runs the same query as findCollection but only checks for at least one row; an error also
     * gives false, which looks the same as not collected.
     */
    public boolean isCollected(String anchorId,String name){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM anchorCollection where anchorId=? and name=?", new String[]{anchorId,name});
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            return true;
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e2) {
            }
        }
        return false;
    }

    public List<AnchorCollectionBean> getAllCollections() {
        List<AnchorCollectionBean> collectionBeanList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Rows come highest ID first, so rows inserted later come first when IDs grow on
            // insert.
            cursor = db.rawQuery("SELECT * FROM anchorCollection order by ID DESC", null);
            // An exception partway through ends the loop, and the rows read so far are still
            // returned.
            while (cursor != null && cursor.moveToNext()) {
                AnchorCollectionBean collectionBean = new AnchorCollectionBean();
                collectionBean.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                collectionBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                collectionBean.setAnchorId(cursor.getString(cursor.getColumnIndex("anchorId")));
                collectionBeanList.add(collectionBean);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e2) {
            }
        }
        return collectionBeanList;
    }

    public void insertCollection(AnchorCollectionBean collectionBean) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("anchorId", collectionBean.getAnchorId());
            contentValues.put("name", collectionBean.getName());
            contentValues.put("type", collectionBean.getType());
            // ID is left out so the database assigns it; the insert's result is not checked, so
            // the caller is never told of a failure.
            db.insert("anchorCollection", null, contentValues);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
