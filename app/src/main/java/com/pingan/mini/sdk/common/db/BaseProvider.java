/*
 * Base ContentProvider that resolves each URI to a table through subclass hooks. It runs insert,
 * bulk insert, update and delete in a transaction on the subclass's writable database, and
 * notifies observers of the URI when data changes. onCreate must run first: it stores the context,
 * fetches the authority, creates an empty UriMatcher and then calls initUriMatcher so subclasses
 * can register through addUri. Exceptions are caught and logged; the methods return -1 or null
 * instead of throwing.
 */
package com.pingan.mini.sdk.common.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pingan.mini.base.log.Logger;

/**
 * 将相同属性的操作统一抽离出来
 */
public abstract class BaseProvider extends ContentProvider {

    /**
     * Simple name of the runtime subclass, so log lines name the concrete provider.
     */
    protected final String logTag = getClass().getSimpleName();

    /**
     * Set in onCreate and used for change notifications; before that the notify calls would throw.
     */
    private Context context;

    protected String authority = "";

    /**
     * Null until onCreate, so addUri calls made earlier are silently ignored.
     */
    protected UriMatcher uriMatcher = null;

    /**
     * 子类在这个方法提供authority
     */
    protected abstract String getAuthority(Context context);

    /**
     * 子类在这个方法注册URI
     */
    protected abstract void initUriMatcher();

    /**
     * Returning null makes each operation return -1 or null without opening the database.
     */
    protected abstract String getTableName(Uri uri);

    protected abstract SQLiteDatabase getReadableDb();

    protected abstract SQLiteDatabase getWritableDb();

    /**
     * 快捷添加URI
     */
    protected void addUri(String tableName, int code) {
        if (uriMatcher == null || authority == null || tableName == null) {
            return;
        }
        uriMatcher.addURI(authority, tableName, code);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            return -1;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDb();
            db.beginTransaction();
            int inserted = 0;
            // All rows share one transaction. A row whose insert returns -1 is not counted but
            // does not stop the rest. Observers are notified once, even when nothing was inserted.
            // A null array throws, is caught and yields -1.
            for (ContentValues value : values) {
                long row = db.insert(tableName, null, value);
                Logger.debug(logTag, "bulkInsert row=" + row);
                if (row != -1) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
            // An exception here comes after the transaction is marked successful, so the rows are
            // still committed while the method returns -1.
            context.getContentResolver().notifyChange(uri, null);
            return inserted;
        } catch (Exception e) {
            Logger.error(logTag, "bulkInsert " + e.getMessage());
        } finally {
            if (db != null) {
                // Ends the transaction whenever it was begun; without the success mark,
                // endTransaction rolls it back.
                db.endTransaction();
            }
        }
        return -1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            return -1;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDb();
            db.beginTransaction();
            int row = db.delete(tableName, selection, selectionArgs);
            db.setTransactionSuccessful();
            // Notifies only when rows were removed; matching nothing returns 0 silently.
            if (row > 0) {
                context.getContentResolver().notifyChange(uri, null);
            }
            return row;
        } catch (Exception e) {
            Logger.error(logTag, "delete " + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return -1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            return null;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDb();
            db.beginTransaction();
            long rowId = db.insert(tableName, null, contentValues);
            db.setTransactionSuccessful();
            if (rowId > 0) {
                context.getContentResolver().notifyChange(uri, null);
            }
            // Returns the request URI unchanged, no row id appended, or null when the row was not
            // stored.
            return rowId == -1 ? null : uri;
        } catch (Exception e) {
            Logger.error(logTag, "insert " + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        try {
            authority = getAuthority(context);
            // The matcher must exist before initUriMatcher runs, or addUri would drop every
            // registration.
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            initUriMatcher();
            return true;
        } catch (Exception e) {
            Logger.error(logTag, "onCreate " + e.getMessage());
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            // Here getTableName runs inside the try, so its exceptions are caught as well. Reads
            // use the readable database with no transaction, and closing the cursor is left to the
            // caller.
            String tableName = getTableName(uri);
            if (tableName == null) {
                return null;
            }
            SQLiteDatabase db = getReadableDb();
            return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        } catch (Exception e) {
            Logger.error(logTag, "query " + e.getMessage());
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            return -1;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDb();
            db.beginTransaction();
            int row = db.update(tableName, values, selection, selectionArgs);
            db.setTransactionSuccessful();
            // Notifies only when at least one row changed; a failure returns -1 rather than 0.
            if (row > 0) {
                context.getContentResolver().notifyChange(uri, null);
            }
            return row;
        } catch (Exception e) {
            Logger.error(logTag, "update " + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return -1;
    }

}
