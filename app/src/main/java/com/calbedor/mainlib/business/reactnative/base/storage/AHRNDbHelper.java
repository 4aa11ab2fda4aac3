/*
 * Opens the SQLite file rn.dataprovider.config.db through one lazily created shared helper and
 * creates the single rn_dp_config table when the database is first made; RNConfigDAO reads and
 * writes that table through TABLE_RN_DP_CONFIG.
 */
package com.calbedor.mainlib.business.reactnative.base.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.mainlib.common.util.LogUtil;

public class AHRNDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "rn.dataprovider.config.db";
    /**
     * onUpgrade is empty, so raising this version runs no schema change unless code is added
     * there.
     */
    public static final int DB_VERSION = 1;
    public static final String TAG = AHRNDbHelper.class.getSimpleName();
    private static AHRNDbHelper instance;
    /**
     * 数据提供者配置
     */
    final static String TABLE_RN_DP_CONFIG = "rn_dp_config";

    private AHRNDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * The first call fixes the context; the helper built from it is returned to every later caller
     * whatever context they pass.
     */
    public static AHRNDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AHRNDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        creatDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * IF NOT EXISTS makes the statement harmless to repeat. A SQLException is logged and
     * swallowed, so onCreate returns normally even if the table was not made.
     */
    private void creatDB(SQLiteDatabase database) {
        /** 数据提供者配置 */
        String sql_rn_dp_config = "create table IF NOT EXISTS " + TABLE_RN_DP_CONFIG + " (\n"
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                + "module varchar(200),\n"
                + "uri varchar(200),\n"
                + "type varchar(50),\n"
                + "via varchar(50),\n"
                + "action varchar(200),\n"
                + "params varchar(500),\n"
                + "version varchar(100) \n"
                + ");";
        try {
            database.execSQL(sql_rn_dp_config);
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.toString());
        }
    }
}
