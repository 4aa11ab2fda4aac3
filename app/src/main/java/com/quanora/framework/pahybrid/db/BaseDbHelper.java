package com.quanora.framework.pahybrid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * One table of a database file that several DAOs share: creating the database creates the
 * tables of all of them (each names its TABLE_NAME, FIELD_NAMES and FIELD_TYPES), and an upgrade
 * makes them anew. Values and query parameters pass through DbParamsConverter.
 */
public class BaseDbHelper extends SQLiteOpenHelper {
    public static final int MSG_DB_CHANGED = 1;

    private final Set<Class<?>> mChildrenClasses;
    private final String mTableName;
    private final Handler mHandler;

    public BaseDbHelper(Context context, String dbName, int version, Set<Class<?>> childrenClasses,
                        String tableName, String[] fieldNames, String[] fieldTypes, Handler handler) {
        super(context, dbName, null, version);
        mChildrenClasses = childrenClasses;
        mTableName = tableName;
        mHandler = handler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> child : mChildrenClasses) {
            try {
                String table = (String) child.getField("TABLE_NAME").get(null);
                String[] names = (String[]) child.getField("FIELD_NAMES").get(null);
                String[] types = (String[]) child.getField("FIELD_TYPES").get(null);
                StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                        .append(" (_id integer primary key autoincrement");
                for (int i = 0; i < names.length; i++) {
                    sql.append(", ").append(names[i]).append(' ').append(types[i]);
                }
                db.execSQL(sql.append(')').toString());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("table of " + child.getName(), e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> child : mChildrenClasses) {
            try {
                db.execSQL("drop table if exists " + child.getField("TABLE_NAME").get(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("table of " + child.getName(), e);
            }
        }
        onCreate(db);
    }

    private ContentValues toContentValues(HashMap<String, Object> values) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            cv.put(entry.getKey(), DbParamsConverter.enCryptParam(entry.getValue() == null ? null : String.valueOf(entry.getValue())));
        }
        return cv;
    }

    /**
     * The new row's id, -1 on failure.
     */
    public long insert(HashMap<String, Object> values) {
        long id = getWritableDatabase().insert(mTableName, null, toContentValues(values));
        if (id > 0) {
            notifyDBChange();
        }
        return id;
    }

    /**
     * Updates the rows whose key fields hold the values' entries for them; the rows changed.
     */
    public int update(HashMap<String, Object> values, String[] keyFields) {
        StringBuilder where = new StringBuilder();
        String[] args = new String[keyFields.length];
        for (int i = 0; i < keyFields.length; i++) {
            where.append(i == 0 ? "" : " and ").append(keyFields[i]).append(" = ?");
            Object value = values.get(keyFields[i]);
            args[i] = DbParamsConverter.enCryptParam(value == null ? null : String.valueOf(value));
        }
        int count = getWritableDatabase().update(mTableName, toContentValues(values), where.toString(), args);
        if (count > 0) {
            notifyDBChange();
        }
        return count;
    }

    public Cursor query(String sql, String[] params) {
        return getReadableDatabase().rawQuery(sql, params == null ? null : DbParamsConverter.enCryptParam(params));
    }

    /**
     * Empties this DAO's table.
     */
    public boolean clear() {
        getWritableDatabase().delete(mTableName, null, null);
        notifyDBChange();
        return true;
    }

    /**
     * Tells the handler (when one was given) that this DAO's table changed.
     */
    public void notifyDBChange() {
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_DB_CHANGED, mTableName).sendToTarget();
        }
    }
}
