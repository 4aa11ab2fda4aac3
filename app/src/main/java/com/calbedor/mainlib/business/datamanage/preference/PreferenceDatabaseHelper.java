package com.calbedor.mainlib.business.datamanage.preference;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 存在插件沙盒目录中的键值表，值都是文本
 */
public class PreferenceDatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String TABLE = "preference";
    private static final String KEY = "key";
    private static final String VALUE = "value";

    public PreferenceDatabaseHelper(Context context, String rootPath, String fileName) {
        super(context, rootPath + File.separator + fileName, null, VERSION);
        File dir = new File(rootPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + KEY + " TEXT PRIMARY KEY, " + VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        getWritableDatabase().replace(TABLE, null, values);
    }

    /**
     * 没有该键时为null
     */
    public String getValue(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{VALUE}, KEY + "=?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void removeValueForKey(String key) {
        getWritableDatabase().delete(TABLE, KEY + "=?", new String[]{key});
    }

    public void removeAllItem() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
