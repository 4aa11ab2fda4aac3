/*
 * Keeps reminder records in the remind table, each identified by a sign and an integer type,
 * through the plugin database helper inherited from PluginDB. add first calls isExist and inserts
 * only when no matching row is found, while del removes matching rows. selectAll returns a
 * sign-to-operate map for one type, and it runs the create statement when the query raises an
 * SQLite error.
 */
package com.calbedor.mainlib.business.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.HashMap;
import java.util.Map;

//保存提醒的sql

@Deprecated
public class RemindDB extends PluginDB {
    /**
     * Every column except _id has a default, so an insert that gives only sign, operate and type
     * leaves attr1 to attr5 as empty text; IF NOT EXISTS lets the statement run again harmlessly.
     */
    private static final String CREATE_REMIND_TABLE =
            "create table IF NOT EXISTS remind (\n" +
                    "_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n" + // 自增长 id
                    "sign varchar(20) not null default '',\n" +
                    "operate varchar(20) not null default '', \n" +
                    "type INTEGER not null default 0 , \n" + // 提醒类型
                    "attr1 varchar(200) not null default '', \n" +
                    "attr2 varchar(200) not null default '', \n" +
                    "attr3 varchar(200) not null default '', \n" +
                    "attr4 varchar(200) not null default '', \n" +
                    "attr5 varchar(200) not null default '' \n" +
                    ");";

    private static RemindDB mRemindDB;

    private RemindDB() {

    }

    public static synchronized RemindDB getInstance() {
        if (mRemindDB == null) {
            mRemindDB = new RemindDB();
        }
        return mRemindDB;
    }

    public boolean isExist(String sign, int type) {
        Cursor cursor = null;
        SQLiteDatabase db;
        boolean flag = false;
        db = getPluginDBOpenHelperInstance().getReadableDatabase();
        try {
            cursor = db.rawQuery(
                    "select sign from  remind where sign=? and type=? ",
                    new String[]{sign, type + ""});
            while (cursor.moveToNext()) {
                // Any matching row sets the flag, although the loop still reads to the end of the
                // cursor.
                flag = true;
            }
            cursor.close();
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return flag;
    }

    public Map<String, String> selectAll(int type) {
        Cursor cursor = null;
        SQLiteDatabase db;
        db = getPluginDBOpenHelperInstance().getReadableDatabase();
        Map<String, String> maps = new HashMap<String, String>();
        try {
            cursor = db
                    .rawQuery(
                            "select sign,operate from remind where type=?",
                            new String[]{type + ""});
            while (cursor.moveToNext()) {
                // Duplicate signs keep the operate value of the row read last.
                maps.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            // the table may be missing, create it for later calls
            try {
                // The call that hits this path returns the map as it stood when the error
                // happened, possibly empty.
                db.execSQL(CREATE_REMIND_TABLE);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return maps;
    }

    public void add(String sign, String operate, int type) {
        // A repeated pair changes nothing: add("a","x",1) followed by add("a","y",1) leaves one
        // row whose operate is still "x".
        if (!isExist(sign, type)) {
            SQLiteDatabase db;
            db = getPluginDBOpenHelperInstance().getWritableDatabase();
            try {
                db.execSQL(
                        "insert into remind(sign,operate,type) values(?,?,?)",
                        new String[]{sign, operate, type + ""});

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes all rows for the sign and type pair; failures are ignored.
     */
    public void del(String sign, int type) {
        SQLiteDatabase db;
        db = getPluginDBOpenHelperInstance().getWritableDatabase();
        try {
            db.execSQL(
                    "delete from  remind where sign=? and type=?",
                    new String[]{sign, type + ""});

        } catch (Exception e) {

        }
    }
}
