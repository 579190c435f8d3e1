/*
 * Opens a version-1 SQLite database file named anchorCollection.db inside the voice data directory
 * and creates its one anchorCollection table on first open. getInstance hands out one shared
 * helper, though the public constructor can still build separate ones.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.peiyinapp.util.config.StoragePaths;

public class AnchorCollectionDbHelper extends SQLiteOpenHelper {
	private static AnchorCollectionDbHelper instance;

	public AnchorCollectionDbHelper(Context context) {
		super(context, StoragePaths.getVoiceDataDir()
                + "anchorCollection.db", null, 1);
	}

	public static synchronized AnchorCollectionDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AnchorCollectionDbHelper(context);
		}

		return instance;
	}

	/**
	 * Upgrading does nothing, so raising the version passed to super leaves the existing table and
	 * rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		final String sql = "CREATE TABLE IF NOT EXISTS anchorCollection ("
		+ "ID INTEGER PRIMARY KEY AUTOINCREMENT"
		+ ",anchorId TEXT"
		+ ",name TEXT"
		+ ",type TEXT"
		+ ")";

		db.execSQL(sql);
	}
}
