package com.calbedor.mainlib.business.db.history;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 浏览历史的数据库：一张history表，同一类型、子类型与内容id只记一条
 */
public class HistoryDbHelper extends SQLiteOpenHelper {

    private static volatile HistoryDbHelper sInstance;

    private HistoryDbHelper() {
        super(AHBaseApplication.getContext(), HistoryConst.HISTORY_DATABASE, null, HistoryConst.DATA_VERSON);
    }

    public static HistoryDbHelper getInstance() {
        if (sInstance == null) {
            synchronized (HistoryDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new HistoryDbHelper();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + HistoryConst.HISTORY_TABLE + " ("
                + HistoryConst.TYPE + " INTEGER, "
                + HistoryConst.SUB_TYPE + " INTEGER, "
                + HistoryConst.CONTENT_ID + " TEXT, "
                + HistoryConst.STATUS + " INTEGER, "
                + HistoryConst.TIMESTAMP + " INTEGER, "
                + "PRIMARY KEY (" + HistoryConst.TYPE + ", " + HistoryConst.SUB_TYPE + ", " + HistoryConst.CONTENT_ID + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
