/*
 * Describes the page-view table: column names sorted into type sets for AbsData, the CREATE TABLE
 * builder used by the default DatabaseHelper, and the content URI under MasterProvider. Rows read
 * from a cursor become AdvertPVData objects through the AbsData constructor.
 */
package com.calbedor.advertlib.common.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.calbedor.mainlib.common.provider.AbsData;
import com.calbedor.mainlib.common.provider.DatabaseHelper;
import com.calbedor.mainlib.common.provider.MasterProvider;
import com.calbedor.mainlib.common.provider.SQLUtility;

import java.util.HashSet;

public class AdvertPVData extends AbsData implements IAdvertBaseColumns{

	/**
	 * Type sets that tell AbsData how to read or write each column; COLUMNS_BOOL stays empty.
	 */
	private static final HashSet<String> COLUMNS_INT = new HashSet<String>();
    private static final HashSet<String> COLUMNS_STR = new HashSet<String>();
    private static final HashSet<String> COLUMNS_LONG = new HashSet<String>();
    private static final HashSet<String> COLUMNS_BOOL = new HashSet<String>();
    
    /**
     * CONTENT_NAME is the URI path segment the provider matches, TABLE_NAME the SQLite table.
     */
    static final String CONTENT_NAME = "advertpv";
    static final String TABLE_NAME = "advertpv";
    
    static {
    	COLUMNS_STR.add(PVID);
    	COLUMNS_LONG.add(START_TIME);
    	COLUMNS_LONG.add(END_TIME);
    	COLUMNS_INT.add(PV_TYPE);
    	COLUMNS_INT.add(_ID);
    	COLUMNS_STR.add(IMAGE_TYPE);
    }
    
    private static Uri sContentUri = null;
    
    /*default*/static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.AbsDBBuilder(TABLE_NAME) {

        @Override
        public void createTable(Context context, SQLiteDatabase db) {
        	// Every column except the image type is declared NOT NULL, so inserts must supply
        	// pvid, both times and the type.
        	StringBuilder sb = new StringBuilder();
            sb.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append(PVID).append(" TEXT NOT NULL, "); 
            sb.append(START_TIME).append(" LONG NOT NULL, ");
            sb.append(END_TIME).append(" LONG NOT NULL, ");
            sb.append(PV_TYPE).append(" INT NOT NULL, ");
            sb.append(IMAGE_TYPE).append(" TEXT");
            SQLUtility.createTable(db, TABLE_NAME, sb.toString());
        }

    };
    
    public AdvertPVData(Cursor c) {
        super(c, true, COLUMNS_STR, COLUMNS_INT, COLUMNS_LONG, COLUMNS_BOOL);
    }
    
    public AdvertPVData() {
        super(true, COLUMNS_STR, COLUMNS_INT, COLUMNS_LONG, COLUMNS_BOOL);
    }
    
    /**
     * Built from MasterProvider's content URI on the first call, then reused from sContentUri.
     */
    public static Uri getContentUri() {
        if (sContentUri == null) {
            sContentUri = Uri.withAppendedPath(MasterProvider.getContentUri(),
                    CONTENT_NAME);
        }
        return sContentUri;
    }
    
    @Override
    protected Uri getBaseUri() {
        return AdvertPVData.getContentUri();
    }

}
