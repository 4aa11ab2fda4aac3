/*
 * Keeps A/B test assignments in a SQLite table named ahabtest and serves them from an in-memory
 * map keyed by variable. startThreadInit hands a list to a new background thread, which runs init.
 * Inside one transaction, init deletes all rows, inserts each item that passes verify, and then
 * reads every row back into a fresh local map. That map replaces mTestMap in a single assignment.
 * getTestVersionByVariable reads whichever map is current, so readers see the old map or the
 * finished new one. A static flag, set after a status-0 run, makes every later init call return
 * early.
 */
package com.calbedor.abtest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class AHABTestDbManager {

    private final static String TAG = AHABTestDbManager.class.getSimpleName();
    private AHABTestDbHelper mDbHelper = null;
    /**
     * Volatile because init publishes a new map from a worker thread while lookups run on other
     * threads. The published map is never changed afterwards; it is only replaced, here or in
     * clear.
     */
    private volatile HashMap<String, TestItem> mTestMap = new HashMap<>();

    /**
     * Holder idiom: INSTANCE is built the first time get() touches ABTestHolder, and JVM class
     * initialization makes that construction happen once, even across threads.
     */
    private static class ABTestHolder {
        private static AHABTestDbManager INSTANCE = new AHABTestDbManager();
    }

    public static AHABTestDbManager get() {
        return ABTestHolder.INSTANCE;
    }

    private AHABTestDbManager() {
        // Fetched once and reused by every init run.
        mDbHelper = AHABTestDbHelper.getInstance();
    }

    /**
     * 异步初始化数据
     */
    protected void startThreadInit(final int status, final ArrayList<TestItem> list) {
        LogUtil.i(TAG + " startThreadInit status " + status);
        // Each call starts its own thread and returns before any data is loaded, so a lookup made
        // right after may return null. The synchronized init keeps overlapping runs in sequence.
        new Thread(new Runnable() {
            @Override
            public void run() {
                init(status, list);
            }
        }).start();
    }

    protected void startThreadInit(final ArrayList<TestItem> list) {
        // Status 0 is the value that sets flag_db_init_success at the end of init.
        startThreadInit(0, list);
    }

    /**
     * Synchronized so two threads cannot fill the table at once. A non-zero status never sets the
     * flag, so such calls can run again and reload the map.
     */
    private synchronized void init(int status, ArrayList<TestItem> list) {
        //已经初始化过了 error
        if (hasInit()) {
            LogUtil.e(TAG + " error again init");
            return;
        }
        LogUtil.d(TAG + " init");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDbHelper.getWritableDatabase();
            db.beginTransaction();
            // A null list skips the delete, so the stored rows are kept and only reloaded into the
            // map.
            if (list != null) {
                //每次都覆盖数据库数据
                db.execSQL("DELETE FROM ahabtest");
                TestItem bean;
                Iterator<TestItem> iterator = list.iterator();
                while (iterator.hasNext()) {
                    bean = iterator.next();
                    // Items with an empty variable or version are skipped and reported with code
                    // 140123; the rest of the list is still inserted.
                    if (bean.verify()) {
                        db.insert("ahabtest", null, bean.getValues());
                        LogUtil.i(TAG + " TestItem insert succeed " + bean.toString());
                    } else {
                        LogUtil.e(TAG + " TestItem verify failure " + bean.toString());
                        AHBaseABTestConfig.get().reportAHSystemLog(140123, bean.toString());
                    }
                }
            } else {
                LogUtil.d(TAG + " TestItem list verify failure ");
            }

            //查询
            cursor = db.rawQuery("SELECT * FROM ahabtest", null);
            String variable_str, version_str;
            int test_variable_index, test_version_index;
            HashMap<String, TestItem> map = new HashMap<>();
            // With no rows, the empty map from the line above still replaces mTestMap, so every
            // lookup then returns null.
            if (cursor != null && cursor.getCount() > 0) {
                test_variable_index = cursor.getColumnIndex("variable");
                test_version_index = cursor.getColumnIndex("version");
                LogUtil.i(TAG + " TestItem rawQuery count = " + cursor.getCount());
                while (cursor.moveToNext()) {
                    variable_str = cursor.getString(test_variable_index);
                    version_str = cursor.getString(test_version_index);
                    LogUtil.i(TAG + " TestItem rawQuery variable_str = " + variable_str + " version_str = " + version_str);
                    // A later row with the same variable overwrites the earlier one. Rebuilt items
                    // carry only variable and version, so type and status stay -1.
                    map.put(variable_str, new TestItem(variable_str, version_str));
                }
            } else {
                LogUtil.e(TAG + " TestItem rawQuery count = 0");
            }
            mTestMap = map;

            // Without this mark, endTransaction in the finally block rolls back the delete and the
            // inserts.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            // A failure before the success mark empties the map through clear, so lookups return
            // null instead of older data. endTransaction then rolls the table back.
            AHBaseABTestConfig.get().reportAHSystemLog(140122, e);
            clear();
            LogUtil.e(TAG + "init", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    AHBaseABTestConfig.get().reportAHSystemLog(140122, e);
                    e.printStackTrace();
                }
            }
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Throwable e) {
                    AHBaseABTestConfig.get().reportAHSystemLog(140122, e);
                    e.printStackTrace();
                }
            }
        }
        // This runs whether the load succeeded or failed. Once the flag is set, every later init
        // returns at the hasInit check, whatever its status.
        if (status == 0) {
            flag_db_init_success = true;
        }
    }

    private void clear() {
        LogUtil.e(TAG + " clear map");
        mTestMap = new HashMap<>();
    }

    /**
     * Static and volatile, so a value written by one worker thread is seen by hasInit on the next.
     */
    private static volatile boolean flag_db_init_success = false;

    private static boolean hasInit() {
        return flag_db_init_success;
    }

    protected TestItem getTestVersionByVariable(String variable) {
        // Returns null for an unknown variable, before the first load completes, and after a
        // failed load.
        return mTestMap.get(variable);
    }
}
