/*
 * Creates and migrates the SQLite database that holds the floating-ball table described by
 * Columns. A new database goes through onCreate, which builds the full current schema in one
 * statement. An existing older database goes through onUpgrade, which walks one version at a time
 * and runs the ALTER steps for each version it passes.
 */
package com.calbedor.floatingball.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.floatingball.utils.L;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "PushDatabaseHelper";
    /**
     * Resolves to floatball.db, the name the single-argument constructor uses.
     */
    private static final String DB_NAME = Columns.TABLE_NAME + ".db";

    /**
     * onUpgrade only acts on versions that have a case, so raising this without adding a case
     * upgrades with no schema change.
     */
    private static final int DB_VERSION = 2;
    private static final String SQL_DROP_PUSH_TABLE = "DROP TABLE IF  EXISTS " + Columns.TABLE_NAME;

    /**
     * 在SQLiteDatabase中创建表 执行的SQL语句
     */
    private static final String SQL_CREATE_PUSH_TABLE = "CREATE TABLE "
            + Columns.TABLE_NAME + " (" + Columns._ID + " INTEGER PRIMARY KEY,"
            + Columns.TYPE + " INTEGER," + Columns.KEY + " TEXT,"
            + Columns.ICON + " TEXT," + Columns.TEXT + " TEXT,"
            + Columns.SUBTEXT + " TEXT," + Columns.PVDATA + " TEXT,"
            + Columns.SCHEMA + " TEXT," + Columns.EXTRA + " TEXT,"
            + Columns.BAGE + " TEXT," + Columns.TIMESTAMP + " INTEGER,"
            + Columns.RESERVE + " TEXT);";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context, String name,
                          int version) {
        this(context, name, null, version);
    }

    public DatabaseHelper(Context context) {
        this(context, DB_NAME,
                DB_VERSION);
    }

    /**
     * 在SQLiteDatabase中创建表 执行的SQL语句
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        L.d(TAG, "onCreate>> create table start");
        // The statement already includes SUBTEXT and PVDATA, so a newly created database never
        // needs the version-2 migration.
        db.execSQL(SQL_CREATE_PUSH_TABLE);
        L.d(TAG, "onCreate>> create table end");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.e(TAG, "onUpgrade>> oldVersion" + oldVersion + " newVersion:" + newVersion);
        // Upgrading from 1 to 2 runs the loop once with oldVersion 1, which calls upToDbVersion2;
        // any version without a case is passed over.
        while (oldVersion < newVersion) {
            switch (oldVersion) {
                case 1:
                    upToDbVersion2(db);
                    break;
            }
            oldVersion++;
        }
    }

    private void upToDbVersion2(SQLiteDatabase db) {
        // Adds the two columns that SQL_CREATE_PUSH_TABLE includes from the start, so a migrated
        // version-1 table ends up with the same columns as a new one.
        db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT", Columns.TABLE_NAME, Columns.SUBTEXT));
        db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT", Columns.TABLE_NAME, Columns.PVDATA));

    }

}
