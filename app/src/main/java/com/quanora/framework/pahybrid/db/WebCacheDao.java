/*
 * Keeps string key/value pairs in the webcache table of the finance database. updateConfig inserts
 * or updates a key after the private existence check, getConfig returns the decrypted value, and
 * the two remove methods run raw delete statements on the writable database, encrypting the keys
 * they bind. Only updateConfig is synchronized, and neither remove method calls notifyDBChange.
 */
package com.quanora.framework.pahybrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;

import java.util.HashMap;

public class WebCacheDao extends FinanceDB {

    private static final String TAG = WebCacheDao.class.getSimpleName();

    public static final String TABLE_NAME = "webcache";//表名
    public static final String[] FIELD_NAMES = new String[]{WebCacheColumns.WEBCACHE_KEY, WebCacheColumns.WEBCACHE_VALUE};//字段名的数组
    public static final String[] FIELD_TYPES = new String[]{"TEXT", "TEXT"};//字段类型的数组

    public static final class WebCacheColumns implements BaseColumns {
        public static final String WEBCACHE_KEY = "webcache_key";
        public static final String WEBCACHE_VALUE = "webcache_value";
    }

    public WebCacheDao(Context context, Handler handler) {
        super(context, TABLE_NAME, FIELD_NAMES, FIELD_TYPES, handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Rejects a null or empty key, while a null value is stored as given; returns false when
     * insert or update yields zero or less.
     */
    public synchronized boolean updateConfig(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            PALog.w(TAG, "updateConfig key is null");
            return false;
        }
        HashMap<String, Object> _values = new HashMap<String, Object>();
        _values.put(WebCacheColumns.WEBCACHE_KEY, key);
        _values.put(WebCacheColumns.WEBCACHE_VALUE, value);

        int ret = 0;

        if (!hasConfigKey(key)) {
            ret = (int) insert(_values);
        } else {
            ret = update(_values, new String[]{WebCacheColumns.WEBCACHE_KEY});
        }

        if (ret <= 0) {
            return false;
        }

        return true;
    }

    private boolean hasConfigKey(String key) {
        boolean result = false;
        // Only the row count of this select 1 matters; a null cursor counts as absent.
        String sql = "select 1 from " + TABLE_NAME + " where " + WebCacheColumns.WEBCACHE_KEY + " =? ";
        Cursor cursor = query(sql, new String[]{key});
        if (cursor != null) {
            result = cursor.getCount() > 0 ? true : false;
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the decrypted value of the first matching row, or null when the cursor is null or no
     * row matches.
     */
    public String getConfig(String key) {
        String sql = "select " + WebCacheColumns.WEBCACHE_VALUE + " from " + TABLE_NAME + " where " + WebCacheColumns.WEBCACHE_KEY + " =? ";
        Cursor cursor = query(sql, new String[]{key});
        String result = null;
        if (cursor == null) {

        } else {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                String string = cursor.getString(cursor
                        .getColumnIndexOrThrow(WebCacheColumns.WEBCACHE_VALUE));
                result = DbParamsConverter.deCryptParam(string);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }

    /**
     * Binds the encrypted key; returns true whenever the statement runs, even if no row matched,
     * and false only when an exception is thrown.
     */
    public boolean removeConfig(String key){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + WebCacheDao.TABLE_NAME + " where " + WebCacheColumns.WEBCACHE_KEY + " = ?", new String[]{ DbParamsConverter.enCryptParam(key) });
            return true;
        } catch(Exception e){
            return false;
        }

    }

    /**
     * Deletes every row whose key is none of the given keys; a null or empty array deletes all
     * rows, and any exception is swallowed and gives false.
     */
    public boolean removeConfigExcept(String[] keys){
        boolean success = false;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            String sql = "";


            if(keys == null || keys.length == 0){
                sql += "delete from " + WebCacheDao.TABLE_NAME;
            } else{
                StringBuilder builder = new StringBuilder();

                builder.append("delete from " + WebCacheDao.TABLE_NAME + " where " + WebCacheColumns.WEBCACHE_KEY);
                // Each key adds one "<> ?" test joined by and: for keys {a, b} the statement
                // becomes delete from webcache where webcache_key <> ? and webcache_key <> ?, with
                // the encrypted keys bound in order.
                for(int i=0;i<keys.length;i++){
                    if(i < keys.length - 1){
                        builder.append(" <> ? and " + WebCacheColumns.WEBCACHE_KEY);
                    } else{
                        builder.append(" <> ?");
                    }
                }

                sql = builder.toString();
            }

            if( !TextUtils.isEmpty(sql) ){
                db.execSQL(sql, DbParamsConverter.enCryptParam(keys));
            }

            success = true;
        } catch(Exception e){

        }

        return success;
    }

}
