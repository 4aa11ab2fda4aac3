/*
 * Supplies the SQLite database for pv statistics in two ways. One is as a SQLiteOpenHelper over
 * ahome_statistics.db, whose onCreate builds pvtable only when PvConfig.IsIrrigationDataModel is
 * set. The other is as a read-write handle opened directly on a file that copyDB writes from a
 * bundled raw resource. A single helper is created on first getInstance from PvCore's application
 * context through a holder class. getDataBase opens without a create flag and caches its handle
 * statically, so it returns null until copyDB has produced the file, and a later copyDB does not
 * reset the cached handle.
 */
package com.calbedor.statistics.pv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calbedor.statistics.R;
import com.calbedor.statistics.pv.PvConfig;
import com.calbedor.statistics.pv.PvCore;
import com.calbedor.statistics.pv.utils.ApkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StatisticsDbHelper extends SQLiteOpenHelper {
    private final static String DB_FILE_NAME = "ahome_statistics.db";
    private final static int DB_VERSION = 1;

    /**
     * Cache for getDataBase. It stays null after a failed open, so the next call tries again.
     */
    private static SQLiteDatabase mDB = null;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, which makes
     * creation of the single helper lazy and thread-safe.
     */
    private static class StatisticsDbHelperInstance
    {
        private static final StatisticsDbHelper mStatisticsDbHelper = new StatisticsDbHelper(PvCore.getApplicationContext());
    }

    public static StatisticsDbHelper getInstance()
    {
        return StatisticsDbHelperInstance.mStatisticsDbHelper;
    }

    public StatisticsDbHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }
    
    /**
     * Builds the app's databases directory from the package name, e.g. package "com.x" gives
     * "/data/data/com.x/databases/".
     */
    private String getDataBasePath(Context context) {
        // Database path
        String databasePath = "/data/data/" + ApkUtil.getPackageName(context)
                + "/databases/";
        return databasePath;
    }

    /**
     * Returns the cached handle when present. Otherwise it opens the file read-write and swallows
     * SQLiteException, so a null return means the file is missing or could not be opened.
     */
    public SQLiteDatabase getDataBase(Context context) {
        if (mDB != null) {
            return mDB;
        }
        else {
            try {
                String databasePath = getDataBasePath(context);

                mDB = SQLiteDatabase.openDatabase(databasePath + DB_FILE_NAME,
                        null,
                        SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLiteException sqle) {

            }

            return mDB;
        }
    }

    /**
     * Replaces the database file with the raw resource. It deletes any existing file, then streams
     * the resource in 1 MiB chunks. It returns true on success and false on an IO error, which can
     * leave a partial file. mkdir creates only the last directory level.
     */
    public boolean copyDB(Context context) {
        String databasePath = getDataBasePath(context);
        String databaseFullName = databasePath + DB_FILE_NAME;
        File dir = new File(databasePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File dbFile = new File(databaseFullName);
        if (dbFile.exists()) dbFile.delete();
        InputStream fis = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(databaseFullName);
            fis = context.getResources().openRawResource(
                    R.raw.ahome_statistics);
            byte[] buffer = new byte[1024 * 1024]; // 1048576
            int count = 0;
            // read returns -1 at end of stream, and the loop also stops on a 0-byte read.
            while ((count = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
                fos.flush();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Runs only when the helper's own open path creates the file. In the other mode, the schema
     * comes from the copied file, so nothing is created here.
     */
    @Override 
    public void onCreate(SQLiteDatabase db) {
        Log.i("pvdb", "oncreate");
        if(PvConfig.IsIrrigationDataModel){
        	createPvTable(db);
        }
    }

    /**
     * With DB_VERSION fixed at 1, there are no migrations to run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    private void createPvTable (SQLiteDatabase db){
    	
    	   // serverId has no unique constraint, so one row per server id holds only through
    	   // PvTable's existence check. isDel has no default, so every insert must supply it.
    	   String sql="create table IF NOT EXISTS pvtable (" +
    	                    "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
    	                    "serverId int not null,"+
    	                    "className varchar(100) not null default '',"+
    	                    "expression varchar(100) not null default '',"+
    	                    "url varchar(200) not null default '', "+
    	                    "eventId varchar(50) not null default '', "+
    	                    "pageName varchar(100) not null default ''," +
    	                    "isDel int not null"+
    	                  ");";
    	   db.execSQL(sql);
    	  
    	}

}
