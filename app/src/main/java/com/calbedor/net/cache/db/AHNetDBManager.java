/*
 * Static helpers that run SQL against the database of the helper from NetDBHelperSingleton,
 * fetched afresh with the AHNetConfigs context on every call. Most methods are synchronized on the
 * class, so writes and queries from different threads run one at a time; isExist and tabbleIsExist
 * are not. Errors are caught and turned into return values such as false, an empty string, 0 or
 * null. Empty SQL throws only when ExceptionDebug.isDebug is set. createKeyWordTableIfNotExist
 * lays out the table that AHCache reads and writes.
 */
package com.calbedor.net.cache.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.tools.ExceptionDebug;
import com.calbedor.net.tools.L;

import java.util.ArrayList;
import java.util.List;

public class AHNetDBManager {

    private static final String TAG = "AHNetDBManager";

    /**
     * Creates the cache table and its indexes. Every statement uses IF NOT EXISTS, so repeated
     * calls leave an existing table and its rows alone.
     */
    public static synchronized void createKeyWordTableIfNotExist(String table) {
        Context context = AHNetConfigs.getInstance().getContext();
        SQLiteOpenHelper helper = NetDBHelperSingleton.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                if (ExceptionDebug.isDebug) {
                    // The existence check only feeds the debug log; the creation below runs either
                    // way.
                    if (tabbleIsExist(table)) {
                        L.ii("KeyWord数据表" + table + "已存在");
                    } else {
                        L.ii("KeyWord数据表" + table + "正在创建");
                    }
                }
                db.execSQL("create table IF NOT EXISTS " + table + " (\n" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "keyword text not null,\n" +
                        "content text,\n" +
                        "writeTimeStamp datetime default current_timestamp,\n" +
                        "cacheTimeLength INTEGER,\n" +
                        "expireTimeStamp datetime default current_timestamp,\n" +
                        "param1 varchar(100),\n" +
                        "param2 varchar(100)\n" +
                        ");");
                // The unique index on keyword is what lets AHCache's replace into overwrite an
                // existing key instead of adding a second row.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS keyIndex" + table + " ON " + table + " (keyword);");
                db.execSQL("CREATE INDEX IF NOT EXISTS expireTimeStamp ON " + table + " (expireTimeStamp);");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs one statement with parems bound to its ? placeholders in order. True means it ran
     * without throwing, not that any row changed.
     */
    public static synchronized boolean executeWrite(String sql, String[] parems) {
        if (TextUtils.isEmpty(sql)) {
            if (ExceptionDebug.isDebug) {
                throw new RuntimeException("insert sql is null");
            }
            return false;
        }
        Context context = AHNetConfigs.getInstance().getContext();
        SQLiteOpenHelper helper = NetDBHelperSingleton.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                db.execSQL(sql, parems);
                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, null, e);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the first column of the first row as text. It gives an empty string when the query
     * has no row or fails. It gives null when the SQL is empty outside debug, when no helper
     * exists, or when that column is SQL NULL.
     */
    public static synchronized String stringForQuery(String sql) {
        if (TextUtils.isEmpty(sql)) {
            if (ExceptionDebug.isDebug) {
                throw new RuntimeException("select sql is null");
            }
            return null;
        }
        String back = "";
        Context context = AHNetConfigs.getInstance().getContext();
        SQLiteOpenHelper helper = NetDBHelperSingleton.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, new String[]{});
                if (cursor.moveToNext()) {
                    back = cursor.getString(0);
                }
                // The cursor is closed here and again in finally; the finally only acts when an
                // exception left the cursor open.
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            back = null;
        }
        return back;
    }

    /**
     * Hands the open cursor to the listener and closes it as soon as onReadCursor returns, so the
     * listener must read everything it needs inside the callback.
     */
    public static synchronized void executeReadStrings(String sql, ReadDbListener listener) {
        if (TextUtils.isEmpty(sql)) {
            if (ExceptionDebug.isDebug) {
                throw new RuntimeException("select sql is null");
            }
            return;
        }
        Context context = AHNetConfigs.getInstance().getContext();
        SQLiteOpenHelper helper = NetDBHelperSingleton.getInstance(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{});
            if (listener != null) {
                listener.onReadCursor(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * True when the query yields at least one row; every row is stepped through before the cursor
     * closes.
     */
    public static boolean isExist(String sql) {
        boolean result = false;
        Context context = AHNetConfigs.getInstance().getContext();
        SQLiteOpenHelper helper = NetDBHelperSingleton.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, new String[]{});
                while (cursor.moveToNext()) {
                    result = true;
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Returns the first column of the first row as an int. It gives 0 when there is no row, no
     * helper, or a SQLException; other exception types are not caught.
     */
    public static synchronized int intForQuery(String sql) {
        SQLiteOpenHelper helper = NetDBHelperSingleton.getInstance(AHNetConfigs.getInstance().getContext());
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            int back = 0;
            try {
                cursor = db.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    back = cursor.getInt(0);
                }
                cursor.close();
                return back;
            } catch (SQLException e) {
                return back;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return 0;
    }

    /**
     * Counts sqlite_master entries of type table with the trimmed name and reports true only when
     * the count is above 0. tableName must not be null.
     */
    public static boolean tabbleIsExist(String tableName) {
        boolean result = false;
        Context context = AHNetConfigs.getInstance().getContext();
        SQLiteOpenHelper helper = NetDBHelperSingleton.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;

            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tableName.trim() + "' ";
            try {
                cursor = db.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
                cursor.close();
            } catch (SQLException e) {
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return result;
    }


    /**
     * Receives a live cursor that is closed right after the call returns.
     */
    public interface ReadDbListener {
        public abstract void onReadCursor(Cursor cursor);
    }
}
