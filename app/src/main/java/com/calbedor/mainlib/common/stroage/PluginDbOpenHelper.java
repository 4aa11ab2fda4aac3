/*
 * Opens a separate file, ahome_plugin.db, at version 1, and onCreate creates its three tables:
 * httpcache for url and content rows, appconfig for key and json rows, and remind for rows with up
 * to five attributes. onUpgrade and onDowngrade only log, so changing these tables for existing
 * files needs a higher DB_VERSION and real upgrade steps.
 */
package com.calbedor.mainlib.common.stroage;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.mainlib.common.util.LogUtil;

@Deprecated
public class PluginDbOpenHelper extends SQLiteOpenHelper {

    /**
     * While this stays 1, onUpgrade is never called for files this helper created.
     */
    private static final int DB_VERSION = 1; // DB版本号

    private static final String TAG = "PluginDbOpenHelper";

    private static final String DB_FILE_NAME = "ahome_plugin.db";

    public PluginDbOpenHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "creating settings table");
        // IF NOT EXISTS lets onCreate succeed even when the file already holds a table of that
        // name.
        db.execSQL("create table IF NOT EXISTS httpcache (\n"
                +"_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                +"url varchar(400) not null, \n"
                + "content text not null, \n"
                + "flag INTEGER default(0), \n"
                +"time varchar(100)\n"
                +");"
        );

        db.execSQL("create table IF NOT EXISTS appconfig (\n"
                +"_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                +"key varchar(50) not null default '', \n"
                + "json varchar(500) not null default '' , \n"
                + "type INTEGER not null default 0, \n"
                + "timestamp NUMBER not null default 0, \n"
                +"time varchar(100) not null default '' \n"
                +");"
        );

        db.execSQL("create table IF NOT EXISTS remind (\n"
        		+ "_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                + "sign varchar(20) not null default '',\n" // 签名
                + "operate varchar(20) not null default '', \n" // 操作类型
                + "type INTEGER not null default 0 , \n" // 提醒条件
                + "attr1 varchar(200) not null default '', \n"
                + "attr2 varchar(200) not null default '', \n"
                + "attr3 varchar(200) not null default '', \n"
                + "attr4 varchar(200) not null default '', \n"
                + "attr5 varchar(200) not null default '' \n" + ");");

    }

    /**
     * Overrides the default that throws on a downgrade, so a file with a higher version opens with
     * its tables kept and only a log line.
     */
    @TargetApi(11)
	@Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	LogUtil.d(TAG, "onDowngrade");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	LogUtil.d(TAG, "onUpgrade");
    }
    
}
