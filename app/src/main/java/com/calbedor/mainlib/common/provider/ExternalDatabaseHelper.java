/*
 * Wraps a SQLite database file so that it can live on external storage. The constructor classifies
 * the file as internal or external by its path and SDK level. In external mode on SDK 8 or later,
 * a file observer on the storage root closes the helper when the .android_secure entry reports a
 * matching event. Each data method takes a counted lock, resolves the database, runs the call and
 * releases the lock. Any SQLException closes the helper. A query instead hands its lock to the
 * returned cursor wrapper, which releases it on close.
 */
package com.calbedor.mainlib.common.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.common.util.FileObserverManager;
import com.calbedor.mainlib.common.util.FileUtils;
import com.calbedor.mainlib.common.util.LogUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主要给外置sd卡使用，在数据库对象创建后，如果系统关闭.android_secure，
 * 会使数据库对象被关闭<br>
 */
public class ExternalDatabaseHelper extends DatabaseHelper {
    /**
     * Event mask passed to the file observer; onEvent only reacts when the reported event shares
     * at least one bit with it.
     */
    private static final int EVENT_FLAG = 24;
    private static final String LOG_TAG = "ExternalDatabaseHelper";
    /**
     * Database file is not under the external storage directory: there is no observer and unlock
     * never closes it.
     */
    private static final int MODE_INTERNAL = 0;
    /**
     * External file on an SDK below 8: the database is closed whenever unlock brings the lock
     * count down to zero.
     */
    private static final int MODE_EXTERNAL_LOWER = 1;   // sdk < 8
    /**
     * External file on SDK 8 or higher: the observer handles closing, and the data methods check
     * the storage root before writing.
     */
    private static final int MODE_EXTERNAL_NORMAL = 2;  // sdk >= 8

    private final FileObserverManager.AbsFileObserver mObserver;
    /**
     * Non-null only in MODE_EXTERNAL_NORMAL; that is what enables the existence and writability
     * guard in every data method.
     */
    private final File mFileRoot;
    private final File mDBFile;
    private final boolean mLockingEnabled;
    private final int mMode;

    /**
     * Number of running operations plus open query cursors that still use the database.
     */
    private AtomicInteger mLockNum = new AtomicInteger(0);


    public ExternalDatabaseHelper(Context context, File dbfile, int version,
                                  boolean lockingEnabled, DBBuilder... builders) {
        super(context, dbfile.getAbsolutePath(), version, builders);

        mDBFile = dbfile;
        mLockingEnabled = lockingEnabled;

        // Both fields are final, so each branch must assign mFileRoot and mObserver exactly once.
        mMode = checkMode(dbfile);
        if( mMode == MODE_EXTERNAL_NORMAL ){
            mFileRoot = Environment.getExternalStorageDirectory();
            mObserver = new FileObserverManager.AbsFileObserver(mFileRoot.getAbsolutePath(), EVENT_FLAG) {

                @Override
                public void onEvent(int event, String path) {
                    Log.v(LOG_TAG, "Event: " + event + ", Path: " + path);
                    if( (event & EVENT_FLAG) != 0 ){
                        // Only the .android_secure entry triggers a close; every other path is
                        // just logged.
                        if( TextUtils.equals(".android_secure", path) ){
                            ExternalDatabaseHelper.this.close();
                        }
                    }
                }

            };
        }else{
            mFileRoot = null;
            mObserver = null;
        }

    }

    /**
     * Same as the main constructor with SQLite locking enabled.
     */
    public ExternalDatabaseHelper(Context context, File dbfile, int version,
                                  DBBuilder... builders) {
        this(context, dbfile, version, true, builders);
    }

    /**
     * Returns MODE_INTERNAL for a null file or one outside the storage directory. For example, a
     * file under the storage root on SDK 7 gives MODE_EXTERNAL_LOWER.
     */
    private static int checkMode(File file){
        int mode = MODE_INTERNAL;
        if( file != null ){
            File external = Environment.getExternalStorageDirectory();
            if( FileUtils.isChildPath(external.getAbsolutePath(), file.getAbsolutePath()) ){
                // 如果文件位于SD卡
                mode = Build.VERSION.SDK_INT >= 8? MODE_EXTERNAL_NORMAL: MODE_EXTERNAL_LOWER;
            }
        }
        return mode;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // onOpen runs on every open, so after close() has stopped the watch, the next open
        // reapplies locking and restarts watching.
        db.setLockingEnabled(mLockingEnabled);

        if( mObserver != null )
            mObserver.startWatching();
    }

    public synchronized void lock(){
        mLockNum.incrementAndGet();
    }

    public synchronized void unlock(){
        // A count at or below zero counts as fully released; only MODE_EXTERNAL_LOWER closes here,
        // and other modes keep the database open.
        if( mLockNum.decrementAndGet() <= 0 ){
            if( MODE_EXTERNAL_LOWER == mMode )
                close();
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        long id = -1;
        lock();
        try {
            // Fails early when the database file is missing and the storage root cannot be
            // written. SQLiteDiskIOException is a SQLException, so the catch below also closes the
            // helper for this case.
            if( mFileRoot != null && !mDBFile.exists() && !mFileRoot.canWrite() ){
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = this.getWritableDatabase();
            id = db.insert(table, nullColumnHack, values);
        } catch (SQLException e) {
            // Closes on any SQL failure so the next call reopens the database, then rethrows the
            // same exception to the caller.
            close();
            throw e;
        } finally {
            // Runs after the catch, so the lock count is released on success and on failure alike.
            unlock();
        }
        return id;
    }

    /**
     * Same guard, lock and close-on-error pattern as insert, but uses SQLiteDatabase.replace.
     */
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        long id = -1;
        lock();
        try {
            if( mFileRoot != null && !mDBFile.exists() && !mFileRoot.canWrite() ){
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = this.getWritableDatabase();
            id = db.replace(table, nullColumnHack, initialValues);
        } catch (SQLException e) {
            close();
            throw e;
        } finally {
            unlock();
        }
        return id;
    }

    /**
     * Same pattern as insert; returns the number of deleted rows, and 0 if the delete never ran.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        int rows = 0;
        lock();
        try {
            if( mFileRoot != null && !mDBFile.exists() && !mFileRoot.canWrite() ){
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = this.getWritableDatabase();
            rows = db.delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            close();
            throw e;
        } finally {
            unlock();
        }
        return rows;
    }

    /**
     * Same pattern as insert; returns the number of updated rows.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int rows = 0;
        lock();
        try {
            if( mFileRoot != null && !mDBFile.exists() && !mFileRoot.canWrite() ){
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = this.getWritableDatabase();
            rows = db.update(table, values, whereClause, whereArgs);
        } catch (SQLException e) {
            close();
            throw e;
        } finally {
            unlock();
        }
        return rows;
    }

    /**
     * A successful query keeps its lock until the returned cursor is closed. Example: the count
     * goes 0 to 1 on query; an insert meanwhile goes 1 to 2 and back to 1; closing the cursor
     * takes it to 0, which in lower mode closes the database. A null cursor or an exception
     * releases the lock at once.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        Cursor cursor = null;
        boolean suc = false;
        lock();
        try {
            if( mFileRoot != null && !mDBFile.exists() && !mFileRoot.canWrite() ){
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, sortOrder);
            if( c != null ){
                cursor = new ExternalDatabaseCursor(c);
                suc = true;
            }
        } catch (SQLException e) {
            close();
            throw e;
        } finally {
            if( !suc )
                unlock();
        }
        return cursor;
    }

    /**
     * Same guard and lock pattern for raw SQL with no return value.
     */
    public void execSQL(String sql) throws SQLException {
        lock();
        try {
            if( mFileRoot != null && !mDBFile.exists() && !mFileRoot.canWrite() ){
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql);
        } catch (SQLException e) {
            close();
            throw e;
        } finally {
            unlock();
        }
    }

    @Override
    public void close() {
        // Stops watching before the database closes; onOpen starts the watch again on the next
        // open.
        if( mObserver != null )
            mObserver.stopWatching();
        LogUtil.v(LOG_TAG, "Close DB:" + mDBFile);
        super.close();
    }

    /**
     * Ties the helper's lock to the cursor's lifetime, so the lock taken by query is released only
     * when the caller closes the cursor.
     */
    private class ExternalDatabaseCursor extends CursorWrapper {

        private boolean closed = false;

        public ExternalDatabaseCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public synchronized void close() {
            super.close();
            // The flag limits the unlock to once, even if close() is called repeatedly; the
            // wrapped cursor is still closed on every call.
            if( !closed ){
                ExternalDatabaseHelper.this.unlock();
                closed = true;
            }
        }
    }

}
