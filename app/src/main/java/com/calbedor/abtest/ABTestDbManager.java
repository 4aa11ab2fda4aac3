/*
 * Keeps A/B test configuration, as pairs of variable and version, in the SQLite table ahabtest and
 * mirrors it in an in-memory map that readers query. init replaces the whole table in one
 * transaction and then reloads the map from the database. insertOrUpdateTestConfig upserts rows
 * and, only after a commit, merges verified items into the map. loadDBTestConfigToMemory fills the
 * map from the table without writing to it. One shared instance is created lazily by get, and a
 * separate sync map holds versions passed to saveSyncTest that are never written to the database.
 */
package com.calbedor.abtest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calbedor.abtest.entity.TestItem;
import com.calbedor.abtest.utils.LogUtil;
import com.calbedor.abtest.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to manager sqlite operations and store test configuration in memory and
 * sync test item info
 */

class ABTestDbManager {
    private static final String TAG = "ABTestDbManager";
    private ABTestDbHelper mDbHelper = null;
    private Context mContext;
    /**
     * Volatile is required by the double-checked locking in get, so that another thread never sees
     * a reference to a half-constructed instance.
     */
    private static volatile ABTestDbManager mInstance; // synchronized singleton
    /**
     * Guarded by locking on the map object itself; the field is never reassigned, so every lock in
     * this class targets the same object.
     */
    private volatile HashMap<String, TestItem> mTestMap = new HashMap<String, TestItem>();
    /**
     * Filled only by saveSyncTest and read only by getSyncTestVersion; nothing here persists it.
     */
    private volatile HashMap<String, String> mSyncMap = new HashMap<String, String>(); // the qualified-synced test item will be put to this map

    /**
     * Only the context from the first call is kept; contexts passed in later calls are ignored
     * once the instance exists.
     */
    public static ABTestDbManager get(Context ctx) {
        if (mInstance == null) {
            synchronized (ABTestDbManager.class) {
                if (mInstance == null) {
                    mInstance = new ABTestDbManager(ctx);
                }
            }
        }
        return mInstance;
    }

    private ABTestDbManager(Context ctx) {
        mContext = ctx;
        mDbHelper = new ABTestDbHelper(mContext);
    }

    /**
     * read configuration from memory
     */
    protected TestItem getTestVersionByVariable(String variable) {
        // Locking on the map means a reader never sees the empty state between clear and putAll in
        // refreshTestConfigMap; an unknown variable returns null.
        synchronized (mTestMap) {
            return mTestMap.get(variable);
        }
    }

    /**
     * init variable-version map in memory
     */
    protected void loadDBTestConfigToMemory() {
        refreshTestConfigMap(getConfigFromDB(mDbHelper.getWritableDatabase()));
    }

    /**
     * read configuration in database
     */
    private Map<String, TestItem> getConfigFromDB(SQLiteDatabase db) {
        // A null result leaves the memory map unchanged, while an empty table yields an empty map
        // that clears it in refreshTestConfigMap.
        if (db == null) {
            return null;
        }
        Map<String, TestItem> map = new HashMap<String, TestItem>();
        Cursor c = db.rawQuery("SELECT * FROM ahabtest", null);
        if (c != null && c.getCount() > 0) {
            final int variableIndex = c.getColumnIndex("variable");
            final int versionIndex = c.getColumnIndex("version");
            LogUtil.d(StringUtils.strCat(TAG, " queryed configuration from db, count: ", c.getCount()));
            while (c.moveToNext()) {
                String variable = c.getString(variableIndex);
                String version = c.getString(versionIndex);
                // If two rows share a variable, the later row read replaces the earlier entry.
                map.put(variable, new TestItem(variable, version));
                LogUtil.d(StringUtils.strCat(TAG, " rawQuery item, variable = ",
                        variable, ", version = ", version));
            }
        } else {
            LogUtil.w(TAG + " queryed configuration from db, it is empty");
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return map;
    }

    /**
     * Synchronized on the instance, so it cannot interleave with insertOrUpdateTestConfig.
     */
    public synchronized void init(ArrayList<TestItem> testList) {

        // A null list leaves both the table and the map untouched and notifies no observer,
        // whereas an empty list still deletes every row.
        if (testList == null) {
            LogUtil.e(TAG + " not update configuration in db, because response data is invalid");
            return;
        }

        LogUtil.i(TAG + " begin to update configuration in db");
        SQLiteDatabase db = null;
        try {

            db = mDbHelper.getWritableDatabase();

            // start transaction
            db.beginTransaction();

            // delete old record
            db.execSQL("DELETE FROM ahabtest");
            LogUtil.i(TAG + " delete all configuration in db");

            // An item that fails verify is skipped and reported with code 140123, while the
            // remaining items are still written.
            for (TestItem item : testList) {
                if (item.verify()) {
                    // insert data
                    db.insert("ahabtest", null, item.getValues());
                    LogUtil.i(StringUtils.strCat(TAG, " insert item succeed: ", item.variable, ":", item.version));
                } else {
                    LogUtil.e(StringUtils.strCat(TAG, " insert item failed: ", item.variable, ":", item.version));
                    ABLogReporter.getInstance().reportAHSystemLog(140123, item.toString());
                }
            }

            // Without this mark, endTransaction rolls everything back, including the DELETE, so
            // any exception thrown earlier keeps the old rows intact.
            db.setTransactionSuccessful();

        } catch (Throwable e) {

            ABLogReporter.getInstance().reportAHSystemLog(140122, e);
            LogUtil.e(TAG + " update database fail, operation will roll back", e);

        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Throwable e) {
                    ABLogReporter.getInstance().reportAHSystemLog(140122, e);
                    e.printStackTrace();
                }
            }
        }

        LogUtil.i(TAG + " begin to update test-map in memory after refresh database");
        // Reloads after either a commit or a rollback, so the map matches whatever the table now
        // holds; if getWritableDatabase threw, db is null, getConfigFromDB returns null and the
        // map is kept. notifySuccess runs in both cases.
        refreshTestConfigMap(getConfigFromDB(db)); // read all data in db
        ABLoadDataObserverable.getInstance().notifySuccess();
    }

    /**
     * Incremental update test version without delete the old versions
     */
    public synchronized void insertOrUpdateTestConfig(ArrayList<TestItem> testList) {
        // A null or empty list opens no database and starts no transaction.
        if (null == testList || testList.size() == 0) {
            return;
        }

        SQLiteDatabase db = null;
        boolean committed = false;
        try {
            db = mDbHelper.getWritableDatabase();
            db.beginTransaction();
            for (TestItem item : testList) {
                if (null == item) {
                    continue;
                }
                Cursor cursor = null;
                try {
                    // One lookup per item chooses between update and insert. For example, if the
                    // table holds a:1 and the list is a:2, b:1, row a is updated to 2 and row b is
                    // inserted.
                    cursor = db.query("ahabtest", new String[]{"variable", "version"},
                            "variable=?", new String[]{item.variable}, null, null, null);
                    ContentValues values = new ContentValues();
                    values.put("variable", item.variable);
                    values.put("version", item.version);
                    if (null != cursor && cursor.getCount() > 0) {// update
                        int result = db.update("ahabtest", values, "variable=?", new String[]{item.variable});
                        if (result > 0) {
                            LogUtil.i(StringUtils.strCat(TAG, " update item succeed: ", item.variable));
                        } else {
                            LogUtil.i(StringUtils.strCat(TAG, "update item fail: ", item.variable));
                        }
                    } else {// insert
                        long result = db.insert("ahabtest", null, values);
                        if (result != -1) {
                            LogUtil.i(StringUtils.strCat(TAG, " insert item succeed: ", item.variable));
                        } else {
                            LogUtil.i(StringUtils.strCat(TAG, "insert item fail: ", item.variable));
                        }
                    }
                } finally {
                    if (null != cursor) {
                        try {
                            cursor.close();
                        } catch (Throwable e) {
                            ABLogReporter.getInstance().reportAHSystemLog(140122, e);
                            e.printStackTrace();
                        }
                    }
                }
            }

            db.setTransactionSuccessful();
            // Set only after the success mark; a failure in endTransaction resets it, so the
            // memory map is not changed when the commit itself fails.
            committed = true;
        } catch (Exception exception) {
            ABLogReporter.getInstance().reportAHSystemLog(140122, exception);
            LogUtil.e(TAG + " incremental update database fail, operation will roll back", exception);
        } finally {
            if (null != db) {
                try {
                    db.endTransaction();
                } catch (Throwable e) {
                    committed = false;
                    ABLogReporter.getInstance().reportAHSystemLog(140122, e);
                    e.printStackTrace();
                }
            }
        }
        // Runs only when the transaction committed, and only adds items that pass verify,
        // although the database loop writes any non-null item. An Error, unlike an Exception,
        // escapes the catch and skips this step.
        if (committed) {
            addTestConfigToMap(testList);
        }
    }

    /**
     * A null map means the database could not be read, and the current contents are kept instead
     * of being wiped.
     */
    private void refreshTestConfigMap(Map<String, TestItem> map) {
        if (map == null) {
            LogUtil.i(TAG + " no need to update test-map in memory, invalid data");
            return;
        }
        synchronized (mTestMap) {
            mTestMap.clear();
            mTestMap.putAll(map);
            LogUtil.i(StringUtils.strCat(TAG, " updated test-map in memory, count: ", mTestMap.size()));
        }
    }

    /**
     * add config incrementally
     */
    private void addTestConfigToMap(List<TestItem> testItems) {
        // An empty list adds nothing, and items are put one by one, so entries already in the map
        // for other variables stay.
        if (null == testItems || testItems.size() == 0) {
            return;
        }
        synchronized (mTestMap) {
            if (null != mTestMap) {
                for (TestItem item : testItems) {
                    if (null != item && item.verify()) {
                        mTestMap.put(item.variable, item);
                    }
                }
            }
        }
    }

    /**
     * get the config version of the variable
     */
    public String getConfigVersionFromDB(String variable) {
        // Reads the table directly and bypasses the memory map. It returns the version of the
        // first matching row, or null when no row matches or the query throws.
        String version = null;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (null != db) {
            Cursor cursor = null;
            try {
                cursor = db.query("ahabtest", new String[]{"variable", "version"},
                        "variable=?", new String[]{variable}, null, null, null);
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int versionIndex = cursor.getColumnIndex("version");
                    version = cursor.getString(versionIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return version;
    }

    /**
     * Save qualified-synced test item to map in memory
     */
    public void saveSyncTest(String variable, String version) {
        // Both values must be non-empty; a later save for the same variable replaces the earlier
        // version.
        if (TextUtils.isEmpty(variable) || TextUtils.isEmpty(version)) {
            return;
        }
        mSyncMap.put(variable, version);
        LogUtil.d(TAG + " save sync test :" + variable + ", version:" + version);
    }

    /**
     * get the synced test version
     */
    public String getSyncTestVersion(String variable) {
        // An empty or null variable returns null without a lookup, as does a variable never saved.
        if (TextUtils.isEmpty(variable)) {
            return null;
        }
        return mSyncMap.get(variable);
    }
}
