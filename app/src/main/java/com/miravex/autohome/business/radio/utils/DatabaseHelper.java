/*
 * SQLiteOpenHelper that hands schema work to DBBuilder objects, one per table. onCreate asks each
 * builder to create its table. onUpgrade and onDowngrade ask each builder to migrate inside one
 * transaction. If any builder returns false or an SQLException is caught, every table is dropped
 * and recreated, losing its rows. AbsDBBuilder drops by table name and reports failure from both
 * migrations, so builders that keep those defaults are rebuilt on each version change.
 */
package com.miravex.autohome.business.radio.utils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miravex.autohome.common.util.LogUtil;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static interface DBBuilder {
        /**
         * Create table on this database. Called on creating.
         * 
         * @param context
         *            Context.
         * @param db
         *            SQLiteDatabase.
         */
        public void createTable(Context context, SQLiteDatabase db);
        
        /**
         * Drop a table of this database. Called when destroying all data after upgrade or downgrade failed.
         * 
         * @param db
         *            SQLiteDatabase.
         */
        public void dropTable(SQLiteDatabase db);
        
        /**
         * @return true if this table was upgraded; false drops and recreates all tables.
         */
        public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion);

        /**
         * @return true if this table was downgraded; false drops and recreates all tables.
         */
        public boolean downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    /**
     * {@link DBBuilder} adapter.
     */
    public static abstract class AbsDBBuilder implements DBBuilder {
        private final String TABLE_NAME;
        protected AbsDBBuilder(String tableName) { TABLE_NAME = tableName; }
        public void dropTable(SQLiteDatabase db) {
            // The table name is concatenated into the SQL, so it must be a plain identifier.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }
        
        public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            return false;
        }
        
        public boolean downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            return false;
        }
        
        public String getTableName() {
            return TABLE_NAME;
        }
    }

    private final Context mContext;
    private final DBBuilder[] mBuilders;
    /**
     * Target version given to SQLiteOpenHelper; upgrade and downgrade compare against it rather
     * than the newVersion argument.
     */
    private final int mDbVersion;

    public DatabaseHelper(final Context context, final String dbName, final int dbVersion, DBBuilder... builders) {
        super(context, dbName, null, dbVersion);
        mContext = context;
        mDbVersion = dbVersion;
        mBuilders = builders;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if(mBuilders != null) {
            // Builders run in the order they were passed to the constructor.
            for(DBBuilder builder : mBuilders) {
                builder.createTable(mContext, db);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int processVersion = oldVersion;
        if(processVersion < mDbVersion) {
            db.beginTransaction();
            boolean success = true;
            try {
                for(DBBuilder builder : mBuilders) {
                    // Short-circuit: once one builder returns false, no later builder's
                    // updateTable is called, and the rebuild below follows.
                    success = success && builder.updateTable(db, oldVersion, newVersion);
                }
                if(success) {
                    processVersion = mDbVersion;
                }
                // The transaction is marked successful even when a builder returned false, so
                // steps already done are committed before the drop. A caught SQLException skips
                // this line and the transaction rolls back.
                db.setTransactionSuccessful();
            }
            catch (SQLException e) {
                LogUtil.e("DatabaseHelper", "Update DB failed.", e);
            }
            finally {
                db.endTransaction();
            }
        }

        // The migration did not complete, so processVersion still holds the old version. For
        // example, with old version 2 and target 3, one false result drops all tables and onCreate
        // builds them again.
        if(processVersion != mDbVersion && mBuilders != null) {
            LogUtil.w("DatabaseHelper", "Destroying all old data.");
            for(DBBuilder builder : mBuilders) {
                builder.dropTable(db);
            }
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
        int processVersion = oldVersion;
        if(processVersion > mDbVersion) {
            db.beginTransaction();

            boolean success = true;
            try {
                for(DBBuilder builder : mBuilders) {
                    // Same rule as the upgrade path, using downgradeTable.
                    success = success && builder.downgradeTable(db, oldVersion, newVersion);
                }
                if(success) {
                    processVersion = mDbVersion;
                }
                db.setTransactionSuccessful();
            }
            catch (SQLException e) {
                LogUtil.e("DatabaseHelper", "Update DB failed.", e);
            }
            finally {
                db.endTransaction();
            }
        }

        if(processVersion != mDbVersion && mBuilders != null) {
            LogUtil.w("DatabaseHelper", "Destroying all old data.");
            for(DBBuilder builder : mBuilders) {
                builder.dropTable(db);
            }
            onCreate(db);
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Closes the helper's database when the helper is garbage-collected.
        close();
        super.finalize();
    }
    
}
