/*
 * Lazily created singleton around one PluginDbHelper, offering raw queries, single statements and
 * a whole-table replace. init builds the instance and helper under a class lock, and getInstance
 * falls back to the SDK context if init has not run. Write paths run in a transaction and log
 * errors instead of throwing, so callers never see a failure.
 */
package com.pingan.anydoor.sdk.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

import java.util.List;

public class DBManager2 {

    private static final String TAG = "a";
    private volatile static DBManager2 instance = null;
    /**
     * Static and set together with instance, so every method relies on init having run first.
     */
    private static PluginDbHelper helper;

    public static void init(Context context) {
        synchronized (DBManager2.class) {
            if (instance == null) {
                instance = new DBManager2();
                helper = new PluginDbHelper(context);
            }
        }
    }

    /**
     * The unlocked null check is repeated inside init under the lock, so concurrent first calls
     * create only one instance.
     */
    public static DBManager2 getInstance() {
        if (instance == null) {
            init(PAAnydoorInternal.getInstance().getContext());
        }
        return instance;
    }

    public void deleteTable(String table) {
        String sql = "delete from " + table;
        execSql(sql);
    }

    /**
     * Deletes every row of the table and inserts each value set in one transaction. If the delete
     * or an insert throws, nothing is committed and the old rows stay.
     */
    public void replaceTableValues(List<ContentValues> values, String table) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            String sql = "delete from " + table;
            db.execSQL(sql);
            if (values != null && values.size() > 0) {
                for (ContentValues val : values) {
                    db.insert(table, null, val);
                }
            }

            db.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.i(TAG, "saveValArrToDB error : " + e.toString());
        } finally {
            // Ending the transaction commits only if setTransactionSuccessful was reached. VACUUM
            // then compacts the file outside the transaction, since SQLite rejects VACUUM inside
            // one. A full disk raises SQLiteFullException and shows a toast.
            if (db != null && db.inTransaction()) {
                try {
                    db.endTransaction();
                    db.execSQL("VACUUM");
                } catch (SQLiteFullException e1) {
                    helper.showDiskFullToast();
                    Logger.e(TAG, "saveValArrToDB error : " + e1.toString());
                } catch (Exception e2) {
                    Logger.e(TAG, "saveValArrToDB error : " + e2.toString());
                }
            }
        }
    }

    public Cursor query(String sql) {
        return this.rawQuery2(sql, null);
    }

    /**
     * Returns a cursor already positioned on its first row, or null for empty SQL, an empty result
     * or an error. The caller owns any non-null cursor and must close it.
     */
    private Cursor rawQuery2(String sql, String[] str) {
        if (TextUtils.isEmpty(sql)) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = helper.getWritableDatabase().rawQuery(sql, str);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = null;
            }
        } catch (Throwable e) {
            Logger.i(TAG, "rawQuery error : " + e.toString());
        }
        return cursor;

    }

    /**
     * Empty SQL is ignored. On an error, the transaction ends unmarked and is rolled back, and the
     * error is logged at info level.
     */
    public void execSql(String sql) {
        if (TextUtils.isEmpty(sql)) {

            return;
        }

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.i(TAG, "execSql error : " + e.toString());
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

}
