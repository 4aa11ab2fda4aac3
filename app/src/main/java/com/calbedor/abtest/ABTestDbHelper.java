package com.calbedor.abtest;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.abtest.constant.DBConst;

/**
 * The database of the test configuration: one row per variable with its version.
 */
public class ABTestDbHelper extends SQLiteOpenHelper {

    public ABTestDbHelper(Context context) {
        super(context, DBConst.DB_NAME, null, DBConst.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConst.CONFIG_TABLE_NAME + " ("
                + DBConst.DBColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DBConst.DBColumns.TEST_VARIABLE + " TEXT, "
                + DBConst.DBColumns.TEST_VERSION + " TEXT, "
                + DBConst.DBColumns.TEST_STATUS + " INTEGER, "
                + DBConst.DBColumns.TEST_TYPE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
