/*
 * Runs SQLite statements against one database file per plugin version, reusing the base class for
 * migration, backup and rollback of that file. init() must be called first with a non-null
 * callback. It migrates any previous version's file and opens a DatabaseHelper on
 * "<version>-database". It then reports onCreateDatabase for a new file and onUpdateDatabase when
 * an older version's file was carried over. Each execute method gets a writable handle through
 * open(), runs its SQL and closes the handle in finally, so no connection stays open between
 * calls. The helper's isCreate flag links file creation to the create callback and is cleared once
 * reported.
 */
package com.calbedor.mainlib.business.datamanage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calbedor.mainlib.business.datamanage.AHDataBaseManager;
import com.calbedor.mainlib.business.datamanage.DataManageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库更新管理
 */
public class AHDatabaseBaseManager extends AHDataBaseManager {

    /**
     * Created by initDataBaseManager for the current version's file. It stays null until init()
     * runs with a callback; until then open() fails, and the execute methods return false or an
     * empty list.
     */
    DatabaseHelper mDatabaseHelper;
    /**
     * Receives the create and update notifications; set only by init().
     */
    DatabaseHelperCallback mDatabaseHelperCallback;
    /**
     * Handle from the latest open(); each execute method closes it after use.
     */
    SQLiteDatabase mSQLiteDatabase;

    /**
     * The only way to construct this class; init() still has to be called before any SQL runs.
     */
    public static AHDatabaseBaseManager initWithRootPath(Context context, String rootPath, String pluginVersion) {
        return new AHDatabaseBaseManager(context, rootPath, pluginVersion);
    }

    private AHDatabaseBaseManager(Context context, String rootPath, String pluginVersion) {
        super(context, rootPath, pluginVersion);
    }

    @Override
    protected String initDataBaseManager() {
        String result = super.initDataBaseManager();
        // The helper's schema version is fixed at 1; changes between plugin versions are reported
        // through onUpdateDatabase rather than the helper's upgrade hook.
        mDatabaseHelper = new DatabaseHelper(mContext, mRootPath, getFileName(), 1);
        // Opening forces the file to exist, so DatabaseHelper.onCreate can set isCreate before
        // init() checks it; the returned handle is not kept.
        mDatabaseHelper.getWritableDatabase();

        return result;
    }

    public void init(DatabaseHelperCallback databaseHelperCallback) {
        // A null callback leaves the manager uninitialized: no migration runs and mDatabaseHelper
        // stays null.
        if (databaseHelperCallback == null) {
            return;
        }

        this.mDatabaseHelperCallback = databaseHelperCallback;

        String oldPluginVersion = initDataBaseManager();

        // The flag is cleared before notifying, so the create callback fires once, either here or
        // in open().
        if (mDatabaseHelper.isCreate) {
            mDatabaseHelper.isCreate = false;
            if (mDatabaseHelperCallback != null) {
                mDatabaseHelperCallback.onCreateDatabase(mPluginVersion);
            }
        }

        // Runs after the create check. A carried-over file already exists, so in that case only
        // onUpdateDatabase fires, for example with ("1.2.0", "1.3.0").
        if (mDatabaseHelperCallback != null && !TextUtils.isEmpty(oldPluginVersion)) {
            mDatabaseHelperCallback.onUpdateDatabase(oldPluginVersion, mPluginVersion);
        }

    }

    private SQLiteDatabase getDatabase() {
        return mSQLiteDatabase;
    }

    /**
     * Reports any pending creation, then sets mSQLiteDatabase to a writable handle and returns
     * true. Any exception, including the null helper before init(), yields false.
     */
    private boolean open() {
        try {
            if (mDatabaseHelper.isCreate) {
                mDatabaseHelper.isCreate = false;
                if (mDatabaseHelperCallback != null) {
                    mDatabaseHelperCallback.onCreateDatabase(mPluginVersion);
                }
            }

            // Closes an earlier handle that is still open before fetching another from the helper.
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
                mSQLiteDatabase.close();
            }
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    private boolean close() {
        if (mSQLiteDatabase != null) {
            try {
                mSQLiteDatabase.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    private boolean beginTransaction() {
        if (mSQLiteDatabase != null) {
            try {
                mSQLiteDatabase.beginTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    private boolean setTransactionSuccessful() {
        if (mSQLiteDatabase != null) {
            try {
                mSQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private boolean endTransaction() {
        if (mSQLiteDatabase != null) {
            try {
                mSQLiteDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 执行更新sqlite，增、删、改
     *
     * @param sql       sql语句
     * @param bindArgs  sql语句参数
     * @return 执行结果，true or false
     */
    public boolean executeUpdate(String sql, Object[] bindArgs) {
        boolean isSuccess = false;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            // Without bind arguments the plain execSQL overload is used; with them, the values are
            // bound to ? placeholders.
            if (open()) {
                sqLiteDatabase = getDatabase();
                if (bindArgs == null) {
                    sqLiteDatabase.execSQL(sql);
                } else {
                    sqLiteDatabase.execSQL(sql, bindArgs);
                }
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure prints the stack trace and returns false; the finally block still closes
            // the handle.
            return false;
        } finally {
            // Closes on success too, so every call leaves no open handle; open() checks isOpen
            // before closing again.
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }

    /**
     * 执行查询语句
     *
     * @param sql            需要执行的sql语句，如果selectionArgs有数据，sql中需用?占位
     * @param selectionArgs 需要绑定的sql中的条件
     * @return  List<Map<String, Object>>形式的数据结果
     */
    public List<Map<String,Object>> executeQuery(String sql, String[] selectionArgs) {
        List<Map<String,Object>> resultList = new ArrayList<Map<String, Object>>();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            // Failing to open gives an empty list, while an exception during the query gives null,
            // so callers must handle both.
            if (!open()) {
                return resultList;
            }

            sqLiteDatabase = getDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);

            // Each row becomes a HashMap keyed by column name; duplicate names, as in "SELECT
            // a.id, b.id", keep only the last value.
            while (cursor.moveToNext()) {
                int colCount = cursor.getColumnCount();
                Map<String, Object> objectMap = null;
                for (int i = 0; i < colCount; i++) {

                    if (objectMap == null) {
                        objectMap = new HashMap<String, Object>();
                    }

                    int type = cursor.getType(i);
                    // Integers are stored as Long, floats as Double, text as String and blobs as
                    // byte[]. SQL NULL is stored as null with the key still present.
                    switch (type) {

                        case Cursor.FIELD_TYPE_NULL:
                            objectMap.put(cursor.getColumnName(i), null);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            objectMap.put(cursor.getColumnName(i), cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            objectMap.put(cursor.getColumnName(i), cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            objectMap.put(cursor.getColumnName(i), cursor.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            objectMap.put(cursor.getColumnName(i), cursor.getBlob(i));
                            break;
                        default:
                            objectMap.put(cursor.getColumnName(i), cursor.getString(i));
                            break;
                    }

                }

                resultList.add(objectMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The cursor is closed before the database that produced it.
            try {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }

                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                    sqLiteDatabase = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultList;
    }

    /**
     * 执行批量的更新sqlite语句
     *
     * @param sqlArray  一个或者多个sql语句
     * @param bindArgsList  sql语句对应的参数
     * @return 执行结果，true or false
     */
    public boolean executeUpdateBatch(List<String> sqlArray, List<Object[]> bindArgsList) {
        boolean isSuccess = false;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            if (open()) {
                sqLiteDatabase = getDatabase();
                // All statements of the batch run inside one transaction.
                sqLiteDatabase.beginTransaction();
                for (int i = 0; i < sqlArray.size(); i++) {
                    Object[] params = new Object[0];
                    // Missing arguments become an empty array: with 3 statements and 2 argument
                    // arrays, the third runs with no bindings. A null entry is treated the same
                    // way.
                    if (bindArgsList != null && bindArgsList.size() > i && bindArgsList.get(i) != null) {
                        params = bindArgsList.get(i);
                    }
                    sqLiteDatabase.execSQL(sqlArray.get(i), params);
                }
                // Marked successful only after every statement ran. An exception skips this line,
                // so endTransaction in finally rolls all the statements back.
                sqLiteDatabase.setTransactionSuccessful();
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (sqLiteDatabase != null) {
                try {
                    // endTransaction must come before close to commit or roll back the open
                    // transaction.
                    sqLiteDatabase.endTransaction();
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return isSuccess;
    }

    /**
     * 删除指定版本的数据库备份数据
     *
     * @param pluginVersion
     * @return
     */
    public boolean deteteBackupDatabase(String pluginVersion) {
        try {
            // The path is computed without being created and its contents cleared through
            // DataManageUtils.clearAllFile; any exception returns false.
            String backUpPath = getBackUpPath(pluginVersion, false);
            return DataManageUtils.clearAllFile(backUpPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected String getDataType() {
        // Suffix used in file names such as "1.3.0-database", in the backup subdirectory and in
        // the backup name "AutomaticBackupdatabase".
        return "database";
    }

    /**
     * Adds onCreateDatabase to the base update callback; it is called with the current plugin
     * version when the database file is first created.
     */
    public interface DatabaseHelperCallback extends AHDataBaseManager.DatabaseBaseHelperCallback {

        void onCreateDatabase(String version);

    }

}
