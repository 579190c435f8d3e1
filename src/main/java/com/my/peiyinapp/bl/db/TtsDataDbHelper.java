/*
 * Keeps a local SQLite database of synthesized speech works, one TTSData table row per work plus a
 * download_info table, in a file under the voice-data directory at schema version 6. getInstance
 * hands out one shared helper. Each read opens the database, copies every matching row into a new
 * TTSData through fillFromCursor, then closes the cursor and the database before returning. Each
 * write goes through execSql, which opens the writable database for a single statement and closes
 * it again. insertRecord stores the core columns and then calls updateRecord, which matches rows
 * by their time string, while deleteRecord matches by ID.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;

import app.media.core.util.LogUtil;
import app.media.core.util.FileOps;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper subclass. The framework calls onCreate when the database file does not exist
 * yet, and onUpgrade when the stored schema version is below the version passed to super.
 */
public class TtsDataDbHelper extends SQLiteOpenHelper{

    /**
     * Shared helper returned by getInstance. resetInstance overwrites it.
     */
    private static TtsDataDbHelper instance;

    /**
     * Synchronized so two threads that call this at the same moment, before any instance exists,
     * cannot each build their own helper. Only the first call's context is used; later contexts
     * are ignored.
     */
    public static synchronized TtsDataDbHelper getInstance(Context context) {

        if (instance == null) {
            instance = new TtsDataDbHelper(context);
        }

        return instance;
    }

    /**
     * Replaces the shared instance even when one already exists, so later getInstance calls return
     * a helper built from this context.
     */
    public void resetInstance(Context context) {
        instance = new TtsDataDbHelper(context);
    }


    /**
     * The file name is appended with no separator, so the directory string from StoragePaths must
     * already end in one for the file to land inside it. Passing a full path as the name makes
     * SQLiteOpenHelper open that file rather than one in the app's default database folder.
     */
    private static String getDbPath() {
    	String strDbName = StoragePaths.getVoiceDataDir() + "TextToSpeech1.0.db";
    	LogUtil.warn("VoiceDataManage", "getDbPathName: " + strDbName);
        return strDbName;
    }

    public TtsDataDbHelper(Context context) {
        // Version 6 is the schema version that onUpgrade steps up to. Raising it makes the
        // framework call onUpgrade with the stored version as oldVersion. A null factory means the
        // default cursor type is used.
        super(context, getDbPath(), null, 6);
    }

    /**
     * IF NOT EXISTS lets onCreate and every onUpgrade run call this without failing when the table
     * is already there.
     */
    private void createDownloadInfoTable(SQLiteDatabase sqLiteDatabase) {

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS download_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, start_pos INTEGER, end_pos INTEGER, compelete_size INTEGER, url TEXT);");

    }

    /**
     * The complete current schema, used only for new files. Any column added here must also be
     * added in onUpgrade so that upgraded files end up with it. fillFromCursor reads every column
     * by name, so each one it reads has to exist. A few columns that are TEXT here are added as
     * FLOAT by onUpgrade; fillFromCursor reads them with getString either way.
     */
    private void createTtsDataTable(SQLiteDatabase sqLiteDatabase) {

    	sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TTSData "
                + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER," + "text TEXT,"
                + "textLength INTEGER," + "title TEXT,"
                + "desc TEXT,"
                + "rawPcmFileName TEXT,"
                + "mixPcmFileName TEXT,"
                + "lrcFileName TEXT,"
                + "voiceName TEXT,"
                + "bgMusicName TEXT,"
                + "time TEXT,"
                + "duration REAL,"
                + "ossMp3Url TEXT,"
                + "ossLrcUrl TEXT,"
                + "shareUrl TEXT,"
                + "mp3Purchased INTEGER,"
                + "lrcPurchased INTEGER,"
                + "isVip INTEGER,"
                + "mp3worksName TEXT,"
                + "isCash INTEGER,"
                + "orderId TEXT,"
                + "uploadId INTEGER,"
                + "textInterval INTEGER,"
                + "beforeTextTime INTEGER,"
                + "afterTextTime INTEGER,"
                + "textVolumeRatio TEXT,"
                + "loopTime INTEGER,"
                + "speed TEXT,"
                + "mBgmContinue INTEGER,"
                + "volDec INTEGER,"
                + "musicurl TEXT,"
                + "musicVolumeRatio TEXT,"
                + "anchorid TEXT,"
                + "anchorImgUrl TEXT,"
                + "anchorVolume TEXT,"
                + "totaltime TEXT,"
                + "fee INTEGER,"
                + "language TEXT,"
                + "status INTEGER,"
                + "ischeck INTEGER,"
                + "checkstatus INTEGER,"
                + "anchorstyle TEXT,"
                + "anchordegree TEXT,"
                + "musicStartTime TEXT,"
                + "musicEndTime TEXT,"
                + "authorid TEXT,"
                + "iconurl TEXT"
                + ")");
        }

	/**
	 * Runs only when the database file is first created, and builds both tables at the current
	 * schema directly, so none of the onUpgrade steps apply to it.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		
		LogUtil.error("VoiceDataManage", "onCreate ");
		createTtsDataTable(sqLiteDatabase);

        createDownloadInfoTable(sqLiteDatabase);
	}
	
	// update table information
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The steps cascade: each matching block raises ver so that the next block matches too.
		// For example, oldVersion 3 adds isVip, then isCash and orderId, then the whole version-5
		// group. An oldVersion of 2 runs all four blocks. A value below 2 matches no block.
		int ver = oldVersion;
		LogUtil.error("VoiceDataManage", "onUpgrade ver:"+ver+"=>"+newVersion);
		if (ver == 2)
		{
			db.execSQL("ALTER TABLE TTSData ADD mp3worksName TEXT");
			ver++;
		}
		if (ver == 3)
		{
			db.execSQL("ALTER TABLE TTSData ADD isVip INTEGER");
			ver++;
		}
		if (ver == 4)
		{
			db.execSQL("ALTER TABLE TTSData ADD isCash INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD orderId TEXT");
			ver++;
		}
		// This is the last step and does not raise ver. Adding a version-7 step would need a ver++
		// here and a new block after it.
		if (ver == 5)
		{
			db.execSQL("ALTER TABLE TTSData ADD uploadId INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD authorid TEXT");
			db.execSQL("ALTER TABLE TTSData ADD textInterval INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD beforeTextTime INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD afterTextTime INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD textVolumeRatio FLOAT");
			db.execSQL("ALTER TABLE TTSData ADD loopTime INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD speed TEXT");
			db.execSQL("ALTER TABLE TTSData ADD mBgmContinue INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD volDec INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD musicurl TEXT");
			db.execSQL("ALTER TABLE TTSData ADD musicVolumeRatio FLOAT");
			  
			db.execSQL("ALTER TABLE TTSData ADD anchorid TEXT");
			db.execSQL("ALTER TABLE TTSData ADD anchorImgUrl TEXT");
			db.execSQL("ALTER TABLE TTSData ADD anchorVolume FLOAT");
			db.execSQL("ALTER TABLE TTSData ADD totaltime FLOAT");
			db.execSQL("ALTER TABLE TTSData ADD fee INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD language TEXT");
			db.execSQL("ALTER TABLE TTSData ADD status INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD ischeck INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD iconurl TEXT");
			db.execSQL("ALTER TABLE TTSData ADD anchorstyle TEXT");
			db.execSQL("ALTER TABLE TTSData ADD anchordegree TEXT");
			
			db.execSQL("ALTER TABLE TTSData ADD checkstatus INTEGER");
			db.execSQL("ALTER TABLE TTSData ADD musicStartTime TEXT");
			db.execSQL("ALTER TABLE TTSData ADD musicEndTime TEXT");
		}
        // Runs on every upgrade, whatever oldVersion was. The IF NOT EXISTS in the statement makes
        // it harmless when the table already exists.
        createDownloadInfoTable(db);
	}
	
    /**
     * Copies every column of the cursor's current row into ttsData, looking each column up by
     * name. If a column is missing, getColumnIndex returns -1 and the getter throws. The callers
     * catch this, so a read that hits a missing column returns only the rows gathered before it.
     */
    private void fillFromCursor(TTSData ttsData, Cursor cursor) {
        ttsData.ID = cursor.getInt(cursor.getColumnIndex("ID"));
        ttsData.duration = cursor.getDouble(cursor.getColumnIndex("duration"));
        ttsData.type = cursor.getInt(cursor.getColumnIndex("type"));
        ttsData.text = cursor.getString(cursor.getColumnIndex("text"));
        ttsData.textLength = cursor.getInt(cursor.getColumnIndex("textLength"));
        ttsData.title = cursor.getString(cursor.getColumnIndex("title"));
        ttsData.desc = cursor.getString(cursor.getColumnIndex("desc"));
        ttsData.rawPcmFileName = cursor.getString(cursor.getColumnIndex("rawPcmFileName"));
        ttsData.mixPcmFileName = cursor.getString(cursor.getColumnIndex("mixPcmFileName"));
        ttsData.lrcFileName = cursor.getString(cursor.getColumnIndex("lrcFileName"));
        ttsData.voiceName = cursor.getString(cursor.getColumnIndex("voiceName"));
        ttsData.bgMusicName = cursor.getString(cursor.getColumnIndex("bgMusicName"));
        ttsData.time = cursor.getString(cursor.getColumnIndex("time"));
        ttsData.ossLrcUrl = cursor.getString(cursor.getColumnIndex("ossLrcUrl"));
        ttsData.ossMp3Url = cursor.getString(cursor.getColumnIndex("ossMp3Url"));
        ttsData.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
        // Integer flags become booleans: any nonzero value is true. A NULL column reads as 0
        // through getInt, so rows added before a flag column existed come back false.
        ttsData.mp3Purchased = (cursor.getInt(cursor.getColumnIndex("mp3Purchased")) != 0);
        ttsData.lrcPurchased = (cursor.getInt(cursor.getColumnIndex("lrcPurchased")) != 0);
        ttsData.isVip = (cursor.getInt(cursor.getColumnIndex("isVip")) != 0);
        ttsData.mp3worksName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
        ttsData.isCash = (cursor.getInt(cursor.getColumnIndex("isCash")) != 0);
        ttsData.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
        ttsData.uploadId = cursor.getInt(cursor.getColumnIndex("uploadId"));
        ttsData.authorid = cursor.getString(cursor.getColumnIndex("authorid"));
        ttsData.textInterval = cursor.getInt(cursor.getColumnIndex("textInterval"));
        ttsData.beforeTextTime = cursor.getInt(cursor.getColumnIndex("beforeTextTime"));
        ttsData.afterTextTime = cursor.getInt(cursor.getColumnIndex("afterTextTime"));
        ttsData.textVolumeRatio = cursor.getString(cursor.getColumnIndex("textVolumeRatio"));
        ttsData.loopTime = cursor.getInt(cursor.getColumnIndex("loopTime"));
        ttsData.speed = cursor.getString(cursor.getColumnIndex("speed"));
        ttsData.mBgmContinue = cursor.getInt(cursor.getColumnIndex("mBgmContinue"));
        ttsData.volDec = cursor.getInt(cursor.getColumnIndex("volDec"));
        ttsData.musicurl = cursor.getString(cursor.getColumnIndex("musicurl"));
        ttsData.musicVolumeRatio = cursor.getString(cursor.getColumnIndex("musicVolumeRatio"));
        ttsData.anchorid = cursor.getString(cursor.getColumnIndex("anchorid"));
        ttsData.anchorImgUrl = cursor.getString(cursor.getColumnIndex("anchorImgUrl"));
        ttsData.anchorVolume = cursor.getString(cursor.getColumnIndex("anchorVolume"));
        ttsData.totaltime = cursor.getString(cursor.getColumnIndex("totaltime"));
        ttsData.fee = cursor.getInt(cursor.getColumnIndex("fee"));
        ttsData.language = cursor.getString(cursor.getColumnIndex("language"));
        ttsData.status = cursor.getInt(cursor.getColumnIndex("status"));
        ttsData.ischeck = cursor.getInt(cursor.getColumnIndex("ischeck"));
        ttsData.iconurl = cursor.getString(cursor.getColumnIndex("iconurl"));
        ttsData.checkstatus = cursor.getInt(cursor.getColumnIndex("checkstatus"));
        ttsData.anchorstyle = cursor.getString(cursor.getColumnIndex("anchorstyle"));
        ttsData.anchordegree = cursor.getString(cursor.getColumnIndex("anchordegree"));
        ttsData.musicStartTime = cursor.getString(cursor.getColumnIndex("musicStartTime"));
        ttsData.musicEndTime = cursor.getString(cursor.getColumnIndex("musicEndTime"));
    }
    
    /*
     * 获取本地未上传的作品
     */
    public ArrayList<TTSData> getUnuploadedRecords()
    {
    	// Collects rows never uploaded, meaning uploadId is NULL or 0. NULL covers rows created
    	// before the uploadId column was added. Rows are ordered by the time text, descending,
    	// which is newest first only if time strings sort lexically. On any error the rows
    	// gathered so far are returned. The result is never null.
    	SQLiteDatabase db = null;
    	Cursor mCursor = null;
    	ArrayList<TTSData> vRecords = new ArrayList<TTSData>();
        try {
        	db = this.getReadableDatabase();
	        mCursor = db.rawQuery("SELECT * FROM TTSData where uploadId is null or uploadId = 0 order by time DESC", null);  
	        while((null!= mCursor) && mCursor.moveToNext()) {     
	        	TTSData ttsData = new TTSData();              
	        	fillFromCursor(ttsData, mCursor); 
	        	vRecords.add(ttsData);   
	        }     
        } catch (Exception e) {
        	LogUtil.debug("VoiceDataManage", "", e);
		}
        // Cleanup sits in its own try so that it still runs after a failed query. If opening the
        // database failed, db is null and the close raises an exception, which is logged.
        try{
			if (mCursor != null) mCursor.close();
			db.close();
        }catch (Exception e) {
        	LogUtil.debug("VoiceDataManage", "", e);
		}  
        return vRecords;
    }

    // execute SQL statement, closing the database afterwards
    protected boolean execSql(String strSql, Object[] sqlArgs)
    {
        // Returns true only when the statement ran without throwing. Any failure, including
        // failing to open the database, is logged and gives false. No caller in this class checks
        // the result. With a null sqlArgs the statement runs without bound arguments.
        SQLiteDatabase db = null;
        boolean result;
        try{
    	db = this.getWritableDatabase();
        if (null != sqlArgs) db.execSQL(strSql, sqlArgs);
        else db.execSQL(strSql);
        result = true;
        }catch(Exception e)
        {
        	LogUtil.debug("VoiceDataManage", "", e);
        	result = false;
        }
		try {
			db.close();
		} catch (Exception e) {
			LogUtil.debug("VoiceDataManage", "", e);
		}

        return result;
    }
    
    /**
     * getTextById returns "" for an id with no row, so an unknown id yields an empty string here.
     * Otherwise the stored text is returned with surrounding whitespace trimmed.
     */
    public String getTextOf(int id)
    {
        return getTextById(String.valueOf(id)).trim();
    }
    
    /**
     * By SQL precedence the filter is (author matches AND status is 0 or NULL) OR (not uploaded).
     * Every row with a NULL or 0 uploadId is therefore returned whatever its authorid. Example: a
     * row with authorid "b" and uploadId 0 appears in the list for author "a".
     */
    public ArrayList<TTSData> getRecordsByAuthor(String authorString)
    {
        ArrayList<TTSData> vRecords = new ArrayList<TTSData>();  
        
        SQLiteDatabase db = null;
    	Cursor mCursor = null;
        try
        {
        	db = this.getReadableDatabase();
	        mCursor = db.rawQuery("SELECT * FROM TTSData where ((status = 0 or status is null) and authorid = ?) or (uploadId is null or uploadId = 0 ) order by time DESC", new String[]{authorString});
	        while((null!= mCursor) && mCursor.moveToNext()) {     
	        	TTSData ttsData = new TTSData();              
	        	fillFromCursor(ttsData, mCursor); 
	        	vRecords.add(ttsData);   
	        }  
        }catch (Exception e) {
        	LogUtil.debug("VoiceDataManage", "", e);
		}
        try
        {
			if (mCursor != null) mCursor.close();
			db.close();
        }catch (Exception e) {
        	LogUtil.debug("VoiceDataManage", "", e);
		}  

        return vRecords;
    }
    
    /**
     * Looks a row up by ID and reads only the text column of the first match. It returns "" when
     * no row matches or the query throws, and null if the stored text is NULL.
     */
    public String getTextById(String id) {
        
    	String ret = "";
    	
    	SQLiteDatabase db = null;
		Cursor mCursor = null;
		try {
			db = this.getReadableDatabase();
			mCursor = db.rawQuery("SELECT * FROM TTSData where ID=?",
					new String[] { id });
			if (mCursor.moveToFirst()) {

				ret = mCursor.getString(mCursor.getColumnIndex("text"));

			}
		} catch (Exception e) {
			LogUtil.debug("VoiceDataManage", "", e);
		}
		try {

			if (null != mCursor)
				mCursor.close();
				
			db.close();

		} catch (Exception e) {
			LogUtil.debug("VoiceDataManage", "", e);
		}

        return ret;
    }
    
    // delete the record and its files
    public void deleteRecord(TTSData ttsData) {    	
        // Each attached file is deleted only when its name is non-empty. The mp3 is removed
        // through getMp3worksPath rather than the stored name. Whether or not the files were
        // deleted, the row is then removed.
        if (ttsData.mixPcmFileName != null && ttsData.mixPcmFileName.length() > 0) {
            FileOps.deleteFile(ttsData.mixPcmFileName);
        }
        if (ttsData.rawPcmFileName != null && ttsData.rawPcmFileName.length() > 0) {
            FileOps.deleteFile(ttsData.rawPcmFileName);
        }
        if (ttsData.lrcFileName != null && ttsData.lrcFileName.length() > 0) {
            FileOps.deleteFile(ttsData.lrcFileName);
        }
        if (ttsData.mp3worksName != null && ttsData.mp3worksName.length() > 0) {
        	FileOps.deleteFile(ttsData.getMp3worksPath());
        }
        
        // %d formats the integer ID straight into the statement, so no argument binding or quoting
        // is needed.
        String strDel = String.format(
                                      "delete from TTSData where ID = %d;", ttsData.ID);
        
        execSql(strDel, null); 
    }  
    
    /**
     * Returns all rows whose type is not 2, highest ID first, which is insertion order reversed. A
     * row with a NULL type is also left out, because NULL != 2 does not evaluate to true in SQL.
     */
    public ArrayList<TTSData> getRecordsExceptType2()
    {
        ArrayList<TTSData> vRecords = new ArrayList<TTSData>();   
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        try {
        	db = this.getReadableDatabase();
	        // get records from table
	        mCursor = db.rawQuery("SELECT * FROM TTSData WHERE type != "
	                              + "2" + " order by ID DESC", null);
	        while ((null != mCursor) && mCursor.moveToNext()) {          	
	        	TTSData ttsData = new TTSData();              
	        	fillFromCursor(ttsData, mCursor); 
	        	vRecords.add(ttsData); 
	        }
        } catch (Exception e) {
        	LogUtil.debug("VoiceDataManage", "", e);
		}
        try
        {
			if (null != mCursor) mCursor.close();
			db.close();
        }catch (Exception e) {
        	LogUtil.debug("VoiceDataManage", "", e);
		}      
        return vRecords;
    }
    
    /*
     * 获取本地作者已经上传的作品
     */
    public ArrayList<TTSData> getUploadedByAuthor(String authorString)
    {
    	// Requires an uploadId above 0, a matching author and a status of exactly 0. Unlike
    	// getRecordsByAuthor, a NULL status does not qualify here.
    	SQLiteDatabase db = null;
    	Cursor mCursor = null;
    	ArrayList<TTSData> vRecords = new ArrayList<TTSData>();
        try {
        	db = this.getReadableDatabase();
	        mCursor = db.rawQuery("SELECT * FROM TTSData where uploadId>0 and authorid = ? and status = 0 order by time DESC ", new String[]{authorString});  
	        while((null!= mCursor) && mCursor.moveToNext()) {     
	        	TTSData ttsData = new TTSData();              
	        	fillFromCursor(ttsData, mCursor); 
	        	vRecords.add(ttsData);   
	        }     
        } catch (Exception e) {
        	LogUtil.debug("VoiceDataManage", "", e);
		}
        try{
			if (mCursor != null) mCursor.close();
			db.close();
        }catch (Exception e) {
        	LogUtil.debug("VoiceDataManage", "", e);
		}  
        return vRecords;
    }
    
    // update local item, matched by its time
    public void updateRecord(TTSData ttsData) {
        // update title
        if (ttsData.title != null) {
            // Each column below is written by its own execSql call, and each call opens and closes
            // the database. The steps are not atomic: a failure partway leaves the earlier columns
            // changed. Every row whose time equals ttsData.time is affected, and if no row has
            // that time nothing changes. String fields are written only when they are non-null, so
            // null never clears a stored value.
            String updateTitle = "update TTSData set title= ? where time = ?;";
            execSql(updateTitle, new Object[] { ttsData.title, ttsData.time });           
        }
        
        // update mixed pcm file name
        if (ttsData.mixPcmFileName != null) {
            String updateMixPcm = "update TTSData set mixPcmFileName= ? where time = ?;";
            execSql(updateMixPcm, new Object[] { ttsData.mixPcmFileName, ttsData.time });          
        }
        
        // update author id
        if (ttsData.authorid != null) {
        	String updateAuthorID = "update TTSData set authorid= ? where time = ?;";
           execSql(updateAuthorID, new Object[] { ttsData.authorid, ttsData.time });       	
        }
                
        // update raw pcm file name
        if (ttsData.rawPcmFileName != null) {
            String updateRawPcm = "update TTSData set rawPcmFileName= ? where time = ?;";
            execSql(updateRawPcm, new Object[] { ttsData.rawPcmFileName, ttsData.time });
            
        }
        
        // update audio description
        if (ttsData.desc != null) {
            String updateDesc = "update TTSData set desc= ? where time = ?;";
            execSql(updateDesc, new Object[] { ttsData.desc, ttsData.time });           
        }
        
        // update oss mp3 url
        if (ttsData.ossMp3Url != null) {
            String updateOssMp3Url = "update TTSData set ossMp3Url= ? where time = ?;";
            execSql(updateOssMp3Url, new Object[] { ttsData.ossMp3Url, ttsData.time });           
        }
        
        // update oss lrc url
        if (ttsData.ossLrcUrl != null) {
            String updateOssLrcUrl = "update TTSData set ossLrcUrl= ? where time = ?;";
            execSql(updateOssLrcUrl, new Object[] { ttsData.ossLrcUrl, ttsData.time });  
        }
        // update share url
        if (ttsData.shareUrl != null) {
            String updateShareUrl = "update TTSData set shareUrl= ? where time = ?;";
            execSql(updateShareUrl, new Object[] { ttsData.shareUrl, ttsData.time }); 
        }
        
        // One variable is reused for each boolean flag. A flag is written only when it is true, so
        // a stored 1 cannot be reset to 0 through this method.
        int tmpPurchased = 0;
        
        // update isVip
        tmpPurchased = ttsData.isVip ? 1 : 0;
        if (tmpPurchased != 0) {
            String updateIsVip = "update TTSData set isVip= ? where time = ?;";
            execSql(updateIsVip, new Object[] { tmpPurchased, ttsData.time }); 
        }
        
        // update mp3Purchased
        tmpPurchased = ttsData.mp3Purchased ? 1 : 0;
        if (tmpPurchased != 0) {
            String updateMp3Purchased = "update TTSData set mp3Purchased= ? where time = ?;";
            execSql(updateMp3Purchased, new Object[] { tmpPurchased, ttsData.time }); 
        }
        
        // update lrcPurchased
        tmpPurchased = ttsData.lrcPurchased ? 1 : 0;
        if (tmpPurchased != 0) {
            String updateLrcPurchased = "update TTSData set lrcPurchased= ? where time = ?;";
            execSql(updateLrcPurchased, new Object[] { tmpPurchased, ttsData.time }); 
        }
        
        // update lrc file name
        if (ttsData.lrcFileName!= null) {
            String updateLrcFilename = "update TTSData set lrcFileName= ? where time = ?;";
            execSql(updateLrcFilename, new Object[] { ttsData.lrcFileName, ttsData.time }); 
        }
        
        // update mp3worksName
        if (ttsData.mp3worksName!= null) {
            String updateMp3worksName = "update TTSData set mp3worksName= ? where time = ?;";
            execSql(updateMp3worksName, new Object[] { ttsData.mp3worksName, ttsData.time }); 
        }
        
        // update isCash
        tmpPurchased = ttsData.isCash? 1 : 0;
        if (tmpPurchased != 0) {
            String updateIsCash = "update TTSData set isCash= ? where time = ?;";
            execSql(updateIsCash, new Object[] { tmpPurchased, ttsData.time }); 
        }
        
        // update orderId
        if (ttsData.orderId!= null) {
            String updateOrderId = "update TTSData set orderId= ? where time = ?;";
            execSql(updateOrderId, new Object[] { ttsData.orderId, ttsData.time }); 
        }
            
        // update uploadId
        if (ttsData.uploadId!= 0) {
            String updateUploadId = "update TTSData set uploadId= ? where time = ?;";
            execSql(updateUploadId, new Object[] { ttsData.uploadId, ttsData.time }); 
        }
        
        // update textInterval
        String updateTextInterval = "update TTSData set textInterval= ? where time = ?;";
        execSql(updateTextInterval, new Object[] { ttsData.textInterval, ttsData.time }); 

        // update beforeTextTime
        String updateBeforTextTime = "update TTSData set beforeTextTime= ? where time = ?;";
        execSql(updateBeforTextTime, new Object[] { ttsData.beforeTextTime, ttsData.time }); 
        
        // update afterTextTime
        String updateAfterTextTime = "update TTSData set afterTextTime= ? where time = ?;";
        execSql(updateAfterTextTime, new Object[] { ttsData.afterTextTime, ttsData.time }); 
        
        if (ttsData.textVolumeRatio!= null) {
            String updateVolumeRatio = "update TTSData set textVolumeRatio= ? where time = ?;";
            execSql(updateVolumeRatio, new Object[] { ttsData.textVolumeRatio, ttsData.time }); 
        }
        
        // update loopTime
        if (ttsData.loopTime!= 0) {
            String updateLoopTime = "update TTSData set loopTime= ? where time = ?;";
            execSql(updateLoopTime, new Object[] { ttsData.loopTime, ttsData.time }); 
        }
        
        // update speed
        if (ttsData.speed!= null) {
            String updateSpeed = "update TTSData set speed= ? where time = ?;";
            execSql(updateSpeed, new Object[] { ttsData.speed, ttsData.time }); 
        }
        
        // update background music continue flag
        String updateConitnue = "update TTSData set mBgmContinue= ? where time = ?;";
        execSql(updateConitnue, new Object[] { ttsData.mBgmContinue, ttsData.time }); 
        
        // update volDec
        if (ttsData.volDec!= 0) {
            String updateVolDec = "update TTSData set volDec= ? where time = ?;";
            execSql(updateVolDec, new Object[] { ttsData.volDec, ttsData.time }); 
        }
        
        // update music url
        if (ttsData.musicurl!= null) {
            String updateMusicUrl = "update TTSData set musicurl= ? where time = ?;";
            execSql(updateMusicUrl, new Object[] { ttsData.musicurl, ttsData.time }); 
        }
        
        // update music volume
        if (ttsData.musicVolumeRatio!= null) {
            String updateMusicVolume = "update TTSData set musicVolumeRatio= ? where time = ?;";
            execSql(updateMusicVolume, new Object[] { ttsData.musicVolumeRatio, ttsData.time }); 
        }
        
        // update anchor id
        if (ttsData.anchorid!= null) {
            String updateAnchorId = "update TTSData set anchorid= ? where time = ?;";
            execSql(updateAnchorId, new Object[] { ttsData.anchorid, ttsData.time }); 
        }
        
        // update anchor image
        if (ttsData.anchorImgUrl!= null) {
            String updateAnchorImgUrl = "update TTSData set anchorImgUrl= ? where time = ?;";
            execSql(updateAnchorImgUrl, new Object[] { ttsData.anchorImgUrl, ttsData.time }); 
        }
        
        // update anchor volume
        if (ttsData.anchorVolume!= null) {
            String updateAnchorVolume = "update TTSData set anchorVolume= ? where time = ?;";
            execSql(updateAnchorVolume, new Object[] { ttsData.anchorVolume, ttsData.time }); 
        }
        if (ttsData.totaltime!= null) {
            String updateTotalTime = "update TTSData set totaltime= ? where time = ?;";
            execSql(updateTotalTime, new Object[] { ttsData.totaltime, ttsData.time }); 
        }
        
        String updateFee = "update TTSData set fee= ? where time = ?;";
        // Always written, so a ttsData loaded with only some fields filled still resets fee to the
        // object's value.
        execSql(updateFee, new Object[] { ttsData.fee, ttsData.time });
        
        if (ttsData.language!= null) {
            String updateLanguage = "update TTSData set language= ? where time = ?;";
            execSql(updateLanguage, new Object[] { ttsData.language, ttsData.time }); 
        }
        
        String updateStatus = "update TTSData set status= ? where time = ?;";
        // status is always written. Together with authorid and uploadId, it decides which of the
        // author queries a row appears in.
        execSql(updateStatus, new Object[] { ttsData.status, ttsData.time });
        
        String updateIsCheck = "update TTSData set ischeck= ? where time = ?;";
        execSql(updateIsCheck, new Object[] { ttsData.ischeck, ttsData.time });
        
        if (ttsData.iconurl!= null) {
            String updateIconurl = "update TTSData set iconurl= ? where time = ?;";
            execSql(updateIconurl, new Object[] { ttsData.iconurl, ttsData.time }); 
        }
        
        if (ttsData.anchorstyle!= null) {
            String updateAnchorStyle = "update TTSData set anchorstyle= ? where time = ?;";
            execSql(updateAnchorStyle, new Object[] { ttsData.anchorstyle, ttsData.time }); 
        }
        
        if (ttsData.anchordegree!= null) {
            String updateAnchorDegree = "update TTSData set anchordegree= ? where time = ?;";
            execSql(updateAnchorDegree, new Object[] { ttsData.anchordegree, ttsData.time }); 
        }
        
        String updateCheckStatus = "update TTSData set checkstatus= ? where time = ?;";
        execSql(updateCheckStatus, new Object[] { ttsData.checkstatus, ttsData.time });
        
        if (ttsData.musicStartTime!= null) {
            String updateMusicStartTime = "update TTSData set musicStartTime= ? where time = ?;";
            execSql(updateMusicStartTime, new Object[] { ttsData.musicStartTime, ttsData.time }); 
        }
        
        if (ttsData.musicEndTime!= null) {
            String updateMusicEndTime = "update TTSData set musicEndTime= ? where time = ?;";
            execSql(updateMusicEndTime, new Object[] { ttsData.musicEndTime, ttsData.time }); 
        }
        
        String updateType = "update TTSData set type= ? where time = ?;";
        // type is written last, whatever its value. getRecordsExceptType2 filters on it.
        execSql(updateType, new Object[] { ttsData.type, ttsData.time });
    }

    // insert one db record
    public void insertRecord(TTSData ttsData) {

    	// The insert does not list the ID column, so SQLite assigns the next AUTOINCREMENT value.
    	// The new ID is not read back: ttsData.ID stays 0 after the call. An empty orderId is
    	// stored as "0".
    	if ( ttsData.ID > 0 ) 
    		ttsData.ID = 0;
    	if ( StringUtil.isEmpty(ttsData.orderId))
    		ttsData.orderId = "0";
    	
        // insert basic wave file information
    	String strText = ttsData.text.replace("\"", "");
    	strText = strText.replace("'", "");
        // 38 columns, 38 placeholders and 38 arguments, all in the same order. Adding a column
        // means changing all three together. SQLite accepts the single-quoted names as column
        // identifiers in this position. title, desc and the URL fields are not listed here;
        // updateRecord fills them.
        String insertRawBasicInfo = "insert into TTSData('type','duration','text', 'textLength', 'rawPcmFileName','voiceName','time'"
                                                  + ", 'mp3Purchased','lrcPurchased','isVip','isCash','orderId','uploadId','textInterval','beforeTextTime','afterTextTime','textVolumeRatio'"
                                                  + ",'loopTime','mBgmContinue','volDec','speed','musicurl','musicVolumeRatio','anchorid','anchorImgUrl','anchorVolume','totaltime'"
                                                  + ",'language','iconurl','fee','status','ischeck','checkstatus','anchorstyle','anchordegree','musicStartTime','musicEndTime','authorid'"
                                                  + ") VALUES(?, ?, ?, ?, ?, ?, ?,"
                                                  + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                                                  + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                                                  + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        Object[] insertArgs = new Object[] {
                                                  ttsData.type, ttsData.duration, strText, ttsData.textLength,
                                                  ttsData.rawPcmFileName, ttsData.voiceName, ttsData.time,
                                                  ttsData.mp3Purchased ? 1 :0, ttsData.lrcPurchased ? 1: 0, ttsData.isVip ? 1 : 0,  
                                                  ttsData.isCash? 1:0, ttsData.orderId, ttsData.uploadId, ttsData.textInterval,
                                                  ttsData.beforeTextTime, ttsData.afterTextTime, ttsData.textVolumeRatio,
                                                  ttsData.loopTime, ttsData.mBgmContinue, ttsData.volDec, 
                                                  ttsData.speed, ttsData.musicurl, ttsData.musicVolumeRatio,
                                                  ttsData.anchorid, ttsData.anchorImgUrl, ttsData.anchorVolume, ttsData.totaltime, 
                                  ttsData.language, ttsData.iconurl, ttsData.fee, ttsData.status, ttsData.ischeck, ttsData.checkstatus, 
                                  ttsData.anchorstyle, ttsData.anchordegree, ttsData.musicStartTime, ttsData.musicEndTime, ttsData.authorid 
                                  };
        
        execSql(insertRawBasicInfo, insertArgs);
        
        // update mixed pcm file name
        if (ttsData.mixPcmFileName != null) {
            String updateMixPcm = "update TTSData set mixPcmFileName= ? where time = ?;";
            execSql(updateMixPcm, new Object[] { ttsData.mixPcmFileName, ttsData.time });
        }
        // update lrc file name
        if (ttsData.lrcFileName != null) {
            String updateLrcFileName = "update TTSData set lrcFileName = ? where time = ?;";
            execSql(updateLrcFileName, new Object[] { ttsData.lrcFileName, ttsData.time });
        }
        
        // bgMusicName is written only at insert time. updateRecord never touches it.
        if (ttsData.bgMusicName != null) {
            String updateBgMusicName = "update TTSData set bgMusicName = ? where time = ?;";
            execSql(updateBgMusicName, new Object[] { ttsData.bgMusicName, ttsData.time });
        }
        
        // Rewrites most columns again, plus title, desc and the URL fields. This only reaches the
        // new row because its time was stored by the insert above.
        updateRecord(ttsData);
    }

    /**
     * Returns the first row whose uploadId equals the given text, or null when none matches or the
     * query throws.
     */
    public TTSData getByUploadId(String uploadId) {
        TTSData ttsData = null;
        Cursor mCursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            mCursor = db.rawQuery("SELECT * FROM TTSData where uploadId=?",
                    new String[] { uploadId });
            if (mCursor.moveToFirst()) {
                ttsData = new TTSData();
                fillFromCursor(ttsData, mCursor);
            }
        } catch (Exception e) {
            LogUtil.debug("VoiceDataManage", "", e);
        }
        try {
            if (null != mCursor)
                mCursor.close();
            db.close();
        } catch (Exception e) {
            LogUtil.debug("VoiceDataManage", "", e);
        }
        return ttsData;
    }

    /**
     * Moves the row's time key to updateTime, matching on the old value. ttsData.time is left
     * unchanged, so later updateRecord calls with this object match nothing until the caller sets
     * ttsData.time to the new value. An empty updateTime changes nothing.
     */
    public void updateTime(TTSData ttsData, String updateTime) {
        if (!StringUtil.isEmpty(updateTime)) {
            String sql = "update TTSData set time= ? where time = ?;";
            execSql(sql, new Object[] { updateTime, ttsData.time });
        }
    }
}
