/*
 * Keeps one shared SQLite helper for the database file of the currently opened name, and builds or
 * upgrades its tables. openDatabase creates the helper for "<name>_im.db" and replaces it when a
 * different name is opened. getDatabase hands out readable or writable handles from it, or null if
 * nothing is open. All static state is read and written only inside static synchronized methods,
 * so they share the class lock. openDatabase must run before getDatabase can return a database.
 */
package com.calbedor.imlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.calbedor.imlib.database.table.ConversationTable;
import com.calbedor.imlib.database.table.GroupMessageTable;
import com.calbedor.imlib.database.table.MentionedMessageTable;
import com.calbedor.imlib.database.table.PeriodicalMessageTable;
import com.calbedor.imlib.database.table.SingleMessageTable;
import com.calbedor.imlib.util.IMLog;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Held only through the synchronized setUserId and getUserId; stays 0 until setUserId is
     * called.
     */
    private static int mUserId;

    public static final String DATABASE_NAME = "im.db";
    public static final int DATABASE_VERSION = 2;
    public static final int FIRST_DATABASE_VERSION = 1;

    // 数据库名称
    private static String mName = "";

    /**
     * The single shared helper; null before the first openDatabase and after closeDatabase.
     */
    private static DatabaseHelper mInstance = null;

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(@Nullable Context context, String name) {
        // Derives the file name from the given name, so "u1" opens "u1_im.db", and always uses the
        // current schema version.
        this(context, name + "_im.db", null, DATABASE_VERSION);
    }

    public DatabaseHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        IMLog.i(TAG, "onCreate");
        // 会话表
        ConversationTable.onCreate(db);
        // 单聊消息表
        SingleMessageTable.onCreate(db);
        // 群聊消息表
        GroupMessageTable.onCreate(db);
        // @消息
        MentionedMessageTable.onCreate(db);
        PeriodicalMessageTable.onCreate(db);

        // A fresh database runs the same upgrade chain as an install at version 1. Each step from
        // version 1 up to DATABASE_VERSION is applied to the newly created tables.
        onUpgrade(db, FIRST_DATABASE_VERSION, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IMLog.i(TAG, "onUpgrade" + "  oldVersion=" + oldVersion + "  newVersion=" + newVersion);

        int curVersion = oldVersion;

        // Each pass applies the step that moves curVersion to curVersion + 1. For example,
        // oldVersion 1 and newVersion 2 runs upgradeToVersion2 once, then curVersion becomes 2 and
        // the loop stops.
        while (curVersion < newVersion) {
            switch (curVersion) {
                case FIRST_DATABASE_VERSION:
                    upgradeToVersion2(db);
                    break;

                case DATABASE_VERSION:
                    upgradeToVersion3(db);
                    break;

                default:
                    break;
            }

            curVersion ++;
        }
    }

    /**
     * 升级数据库到版本2
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        IMLog.i(TAG, "upgradeToVersion2");
        if (db != null) {
            // Adds one column per statement. Rows that already exist get null in each new column.
            db.execSQL("alter table conversation add column conversationTitle text");
            db.execSQL("alter table conversation add column portraitUrl text");
            db.execSQL("alter table conversation add column receivedStatus integer");
            db.execSQL("alter table conversation add column sentStatus integer");
            db.execSQL("alter table conversation add column senderUserId text");
            db.execSQL("alter table conversation add column senderUserName text");
            db.execSQL("alter table conversation add column lastMessageId long");
            db.execSQL("alter table conversation add column mentionedCount integer");
        }
    }

    /**
     * 升级数据库到版本3
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        IMLog.i(TAG, "upgradeToVersion3");
    }

    public static synchronized void openDatabase(Context context, String name) {
        IMLog.i(TAG, "DatabaseOperation openDatabase name=" + name);
        IMLog.write(TAG, "method:openDatabase name=" + name);
        if (context != null && name != null) {
            // A different name closes the open helper before a new one is built, so handles to the
            // previous file are not handed out. The same name keeps the existing helper.
            if (mName != null && name != null && !mName.equals(name)) {
                mName = name;
                if (mInstance != null) {
                    mInstance.close();
                    mInstance = null;
                }
            }
            if (mInstance == null) {
                IMLog.i(TAG, "DatabaseOperation new mInstance");
                mInstance = new DatabaseHelper(context, name);
            }
        } else {
            IMLog.e(TAG, "database open fail，context or name is null。");
        }
    }

    // 关闭数据库
    public static synchronized void closeDatabase() {
        IMLog.i(TAG, "DatabaseOperation closeDatabase");
        IMLog.write(TAG, "method:closeDatabase");
        if (mInstance != null) {
            mInstance.close();
        }
        // Cleared even when already null, so the next openDatabase always builds a new helper.
        mInstance = null;
    }

    // 数据库实例
    private static synchronized DatabaseHelper getInstance() {
        return mInstance;
    }

    // 获取数据库
    public static synchronized SQLiteDatabase getDatabase(boolean writable) {
        SQLiteDatabase db = null;

        try {
            if (getInstance() != null) {
                // Opening a handle can create or upgrade the file, which runs onCreate or
                // onUpgrade. Any exception there is caught and null is returned, so callers must
                // handle a null database.
                db = writable ? getInstance().getWritableDatabase() : getInstance()
                        .getReadableDatabase();
            } else {
                IMLog.e(TAG, "数据库未开启，请先调用open方法开启数据库。");
                IMLog.write(TAG, "数据库未开启，请先调用open方法开启数据库。");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    // 设置人员id
    public static synchronized void setUserId(int userId) {
        mUserId = userId;
    }

    // 获取人员id
    public static synchronized int getUserId() {
        return mUserId;
    }
}
