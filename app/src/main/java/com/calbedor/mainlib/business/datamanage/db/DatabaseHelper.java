/*
 * Opens the SQLite file for one plugin version at an absolute path and records when that file was
 * freshly created. The full path goes to SQLiteOpenHelper, and the constructor makes the parent
 * directory before the helper first opens the file. onCreate and onUpgrade forward to an optional
 * DatabaseHelperCallback, and onCreate also sets isCreate, which the manager reads and clears.
 */
package com.calbedor.mainlib.business.datamanage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 数据库更新管理
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Optional hooks; when unset, onCreate only sets the flag and onUpgrade does nothing.
     */
    private DatabaseHelperCallback mDatabaseHelperCallback;
    /**
     * Set true by onCreate. AHDatabaseBaseManager resets it after reporting, so true means a
     * creation not yet reported.
     */
    public boolean isCreate = false;

    public DatabaseHelper(Context context, String rootPath, String name, int version) {
        // Joining rootPath and name makes the helper use that absolute path instead of the app's
        // default database directory.
        super(context, rootPath + File.separator + name, null, version);
        File file = new File(rootPath);
        // SQLite does not create missing parent directories. The helper opens lazily, so making
        // them here, after super(), still happens before the first open.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (mDatabaseHelperCallback != null) {
            mDatabaseHelperCallback.onCreate(db);
        }

        isCreate = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (mDatabaseHelperCallback != null) {
            mDatabaseHelperCallback.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * 获取数据库更新回调
     *
     * @return
     */
    public DatabaseHelperCallback getDatabaseHelperCallback() {
        return mDatabaseHelperCallback;
    }

    /**
     * 设置数据库更新回调
     *
     * @param databaseHelperCallback
     */
    public void setDatabaseHelperCallback(DatabaseHelperCallback databaseHelperCallback) {
        this.mDatabaseHelperCallback = databaseHelperCallback;
    }

    public interface DatabaseHelperCallback {

        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    }

}
