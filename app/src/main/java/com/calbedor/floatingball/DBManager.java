/*
 * Stores floating-window entries in a single SQLite table, "floatball", and reads them back as
 * FloatWindowInfo objects through one process-wide DBManager. Every public data method is
 * synchronized on that instance, opens a writable database from the shared helper, and closes it
 * again before returning, so no connection is held between calls. Rows are matched by their schema
 * column for writes and deletes, and by either ckey or schema for single lookups. Errors inside a
 * query or write are caught and printed, and the method then returns its default value. Deleting
 * by schema is the only operation that notifies the registered change listener.
 */
package com.calbedor.floatingball;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.calbedor.floatingball.db.DatabaseHelper;
import com.calbedor.floatingball.utils.L;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    final String TAG = DBManager.class.getSimpleName();

    /**
     * Built once in the private constructor from the application context, and shared by every
     * method.
     */
    private DatabaseHelper databaseHelper = null;
    /**
     * Volatile so that the double-checked lock in instance() never hands another thread a
     * reference to a half-built object.
     */
    private static volatile DBManager instance;

    private DBManager() {
        databaseHelper = new DatabaseHelper(AHBaseApplication.getContext());
    }

    /**
     * Lazy singleton: the first check skips locking once the object exists, and the second check
     * inside the lock stops two racing threads from each building a helper.
     */
    public static DBManager instance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only the helper is closed here; the static reference stays set, so instance() keeps
     * returning this same object afterwards.
     */
    public synchronized void destoryInstance() {
        if (databaseHelper != null) {
            databaseHelper.close();
        }
    }

    /**
     * Calls the helper's upgrade directly, passing the version currently stored in the file as
     * oldVersion and newVersion as given; the database is closed right after.
     */
    public synchronized void updateDB(int newVersion) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        int oldVersion = database.getVersion();
        databaseHelper.onUpgrade(database, oldVersion, newVersion);
        database.close();
    }


    /**
     * Holds one listener at a time: a new call to the setter replaces the old one, and passing
     * null stops notifications.
     */
    private DataBaseChangeListener mDataBaseChangeListener;

    public interface DataBaseChangeListener {
        void onDatabaseChange();
    }

    public void setDataBaseChangeListener(DataBaseChangeListener listener) {
        mDataBaseChangeListener = listener;
    }

    /**
     * 插入数据，schema已存在时执行更新
     */
    public synchronized void insert(int type, FloatWindowInfo windowInfo) {
        // A null entry is logged and ignored, so nothing is written.
        if (windowInfo == null)  {
            L.e("insert database windowInfo is null");
            return;
        }

        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null)  {
            L.e("insert database database is null");
            return;
        }

        // The same values are used for both the update and the insert branches, so an existing row
        // gets every column overwritten, timestamp included.
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        try {
            values.put("type", type);
            values.put("ckey", windowInfo.getKey());
            values.put("icon", windowInfo.getIcon());
            values.put("text", windowInfo.getText());
            values.put("subtext", windowInfo.getSubText());
            values.put("pvdata", windowInfo.getPvData());
            String schema = windowInfo.getSchema();
            values.put("schema", schema);
            values.put("extra", windowInfo.getExtra());
            values.put("bage", windowInfo.getBadge());

            // The write time is recorded in epoch milliseconds and is read back as timestamp by
            // the query methods.
            values.put("timestamp", System.currentTimeMillis());

            // Existence is checked by schema alone. For example, two calls that both carry the
            // same schema produce one row: the first inserts it, and the second finds a count of 1
            // and updates it.
            cursor = database.query("floatball", null,
                    "schema=?", new String[] { schema },
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                L.d("--------->已存在，执行更新");
                //已存在，则执行更新
                database.update("floatball", values,
                        "schema=?", new String[] { schema });
            } else {
                //不存在，则执行插入
                database.insert("floatball", null, values);
            }

        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed before the cursor; both happen even when a put, query or
            // write throws.
            database.close();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void updateColumnsValues(@NonNull String schema, @NonNull String colName, @NonNull Object value) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null)  {
            L.e("updateColumnsValues database database is null");
            return;
        }

        try {
            ContentValues values = new ContentValues();
            // Only String, Long, Integer and Boolean values are stored. Any other type leaves just
            // the timestamp in values, so the update then only refreshes the timestamp.
            if (value instanceof String) {
                values.put(colName, (String)value);
            } else if (value instanceof Long) {
                values.put(colName, (Long)value);
            } else if (value instanceof Integer) {
                values.put(colName, (Integer)value);
            } else if (value instanceof Boolean) {
                values.put(colName, (Boolean)value);
            }

            // If colName is itself "timestamp", the caller's value is kept. For example, passing
            // Long 5 stores 5 rather than the current time.
            if (!values.containsKey("timestamp")) {
                values.put("timestamp", System.currentTimeMillis());
            }

            // Updates every row whose schema matches; if none match, nothing changes and no error
            // is raised.
            database.update("floatball", values,
                    "schema=?", new String[] { schema });
            L.d("updateColumnsValues " + colName + " " + value);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * 查询第type类型的FloatWindowInfo列表
     */
    public synchronized List<FloatWindowInfo> queryDataByType(int mainType) {
        // A null database gives null here, while queryAllData gives an empty list in the same
        // case.
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null)  {
            L.e("queryAllDataNum database database is null");
            return null;
        }

        List<FloatWindowInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // All rows are read and the type filter is applied in Java rather than in the query,
            // so the cost grows with the whole table.
            cursor = database.query("floatball", null, null, null, null, null, null);

            int type;

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    type = cursor.getInt(cursor.getColumnIndex("type"));
                    // Rows of other types are skipped. If nothing matches, or the query throws,
                    // the list comes back empty rather than null.
                    if (type != mainType) {
                        continue;
                    }

                    // Only these columns are copied into the object; ckey and type are not set on
                    // it.
                    FloatWindowInfo windowInfo = new FloatWindowInfo();
                    windowInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                    windowInfo.setText(cursor.getString(cursor.getColumnIndex("text")));
                    windowInfo.setSubText(cursor.getString(cursor.getColumnIndex("subtext")));
                    windowInfo.setPvData(cursor.getString(cursor.getColumnIndex("pvdata")));
                    windowInfo.setSchema(cursor.getString(cursor.getColumnIndex("schema")));
                    windowInfo.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                    windowInfo.setBadge(cursor.getString(cursor.getColumnIndex("bage")));

                    windowInfo.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));

                    list.add(windowInfo);
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }

            database.close();
        }

        return list;
    }

    /**
     * 按key或schema查询一条数据
     */
    public synchronized FloatWindowInfo query(String key) {
        // Stays null when no row matches or when reading fails, which callers receive as "not
        // found".
        FloatWindowInfo windowInfo = null;
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null)  {
            L.e("query database database is null");
            return null;
        }

        Cursor cursor = null;
        try {
            // The same key is bound to both placeholders, so it can match either a row's ckey or
            // its schema.
            cursor = database.query("floatball", null,
                    "ckey=? or schema=?",
                    new String[] { key, key }, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                //只取第一条数据
                if (cursor.moveToFirst()) {
                    windowInfo = new FloatWindowInfo();
                    windowInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                    windowInfo.setText(cursor.getString(cursor.getColumnIndex("text")));
                    windowInfo.setSubText(cursor.getString(cursor.getColumnIndex("subtext")));
                    windowInfo.setPvData(cursor.getString(cursor.getColumnIndex("pvdata")));
                    windowInfo.setSchema(cursor.getString(cursor.getColumnIndex("schema")));
                    windowInfo.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                    windowInfo.setBadge(cursor.getString(cursor.getColumnIndex("bage")));

                    windowInfo.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.close();
        }

        return windowInfo;
    }

    /**
     * 按key或schema查询type，未找到返回-1
     */
    public synchronized int queryType(String key) {
        // -1 is the result both when no row matches and when the query throws.
        int type = -1;
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null)  {
            L.e("query database database is null");
            return -1;
        }

        Cursor cursor = null;
        try {
            L.d("query key:" + key);
            // Looks rows up the same way as query(String), but only the type column of the first
            // match is read.
            cursor = database.query("floatball", null,
                    "ckey=? or schema=?",
                    new String[]{key, key}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                //只取第一条数据
                if (cursor.moveToFirst()) {
                    type = cursor.getInt(cursor.getColumnIndex("type"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.close();
        }

        return type;
    }

    /**
     * 查询floatball表所有数据
     */
    public synchronized List<FloatWindowInfo> queryAllData() {
        List<FloatWindowInfo> list = new ArrayList<>();
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null)  {
            L.e("queryAllData database database is null");
            return list;
        }

        Cursor cursor = null;
        try {
            // Reads every row with no filter or ordering, building one FloatWindowInfo per row
            // with the same columns as the other readers.
            cursor = database.query("floatball", null, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FloatWindowInfo windowInfo = new FloatWindowInfo();
                    windowInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                    windowInfo.setText(cursor.getString(cursor.getColumnIndex("text")));
                    windowInfo.setSubText(cursor.getString(cursor.getColumnIndex("subtext")));
                    windowInfo.setPvData(cursor.getString(cursor.getColumnIndex("pvdata")));
                    windowInfo.setSchema(cursor.getString(cursor.getColumnIndex("schema")));
                    windowInfo.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                    windowInfo.setBadge(cursor.getString(cursor.getColumnIndex("bage")));

                    windowInfo.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));

                    list.add(windowInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.close();
        }

        L.d("queryAllData count:" + list.size());
        return list;
    }

    public synchronized int queryAllDataNum() {
        // Starts at -1 so that a failed query can be told apart before the clamp below. After the
        // clamp, -1 and 0 both come back as 0.
        int count = -1;

        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null)  {
            L.e("queryAllDataNum database database is null");
            return count;
        }

        Cursor cursor = null;
        try {
            // Only _id is selected, since just the row count is needed.
            cursor = database.query("floatball", new String[] { "_id" },
                    null, null, null, null, null);
            count = cursor.getCount();

            // The cursor is also closed in finally, so it is closed on both the normal and the
            // failing path.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        L.d("queryAllDataNum count:" + count);
        // For example, if the query throws, count stays -1 and is returned as 0. An empty table
        // also returns 0.
        if (count <= 0) {
            count = 0;
        }
        return count;
    }

    /**
     * 按schema删除数据
     */
    public synchronized void delete(@NonNull String schema) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null)  {
            L.e("delete database by schema database is null");
            return;
        }

        try {
            // Removes every row with this schema; zero matches is not treated as an error.
            database.delete("floatball",
                    "schema = ?", new String[]{schema});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }

        // Runs after the database is closed, even if the delete threw and was caught. It is called
        // on the caller's thread while this object's lock is still held.
        if (mDataBaseChangeListener != null) {
            mDataBaseChangeListener.onDatabaseChange();
        }
    }

    /**
     * 按type删除数据
     */
    public synchronized void delete(int type) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null)  {
            L.e("delete database by type database is null");
            return;
        }

        try {
            // The type is bound as a string argument. Unlike the schema delete, this one does not
            // notify the listener.
            database.delete("floatball",
                    "type = ?", new String[]{String.valueOf(type)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     *  删除floatball表所有数据
     */
    public synchronized  void deleteAllData() {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null)  {
            L.e("deleteAllData database database is null");
            return;
        }

        try {
            // A null where clause deletes every row but keeps the table. No listener is notified.
            database.delete("floatball", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }
}
