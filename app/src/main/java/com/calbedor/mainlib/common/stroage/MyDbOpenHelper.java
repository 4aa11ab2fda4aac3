/*
 * Opens the app database file ahome.db at schema version 18 and builds its tables only through a
 * chain of upgrade steps, because onCreate creates nothing. onUpgrade walks the stored version
 * forward, with each block raising oldVersion so that the next block fires. The helpers it calls
 * either create a table with IF NOT EXISTS or rebuild one: rename it to a temp name, recreate it,
 * copy chosen columns back and drop the temp. Some rebuilds open a nested transaction inside the
 * upgrade transaction that SQLiteOpenHelper already holds. tabbleIsExist is the one public query
 * and checks sqlite_master for a table name.
 */
package com.calbedor.mainlib.common.stroage;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.mainlib.common.util.LogUtil;

/**
 * Description:SQLiteOpenHelper是一个抽象类，用于管理数据库的创建和版本的更新
 */
@Deprecated
public class MyDbOpenHelper extends SQLiteOpenHelper {
    /**
     * Stored files at version 17 or 18 get no changes from onUpgrade, since its last step runs
     * only for versions below 17.
     */
    private static final int DB_VERSION = 18; // DB版本号

    /**
     * Read only by the log lines in update9 and update13, and both set it to 18. When one upgrade
     * pass runs both, the update13 log prints 18 rather than the starting 0.
     */
    private int upgradeVersion = 0;

    private static final String TAG = "MyDbOpenHelper";

    private static final String DB_FILE_NAME = "ahome.db";

    /**
     * The file is opened lazily on the first getReadableDatabase or getWritableDatabase call, and
     * that is when onUpgrade or onDowngrade runs.
     */
    public MyDbOpenHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates no tables, so a brand-new file is stamped version 18 with none of this class's
        // tables, and onUpgrade never runs for it.
        return;
    }

    @TargetApi(11)
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Replaces SQLiteOpenHelper's default, which throws on a downgrade. Here the call only
        // logs, the tables stay as they are, and the helper then records the lower version.
        LogUtil.d(TAG, "onDowngrade");
    }

    /**
     * userid and minpic carry defaults of 0 and '', so rows that upgradeTables copies in with only
     * the five older columns still satisfy their not null rules.
     */
    private void createTableForUser(SQLiteDatabase db) {
        StringBuilder script = new StringBuilder();
        script.append("create table IF NOT EXISTS Users (\n");
        script.append("_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n");
        script.append("userName varchar(50) not null, \n");
        script.append("loginName varchar(50) not null, \n");
        script.append("isAutoLogin int not null, \n");// 是否自动登录 1自动登录
        script.append("pwd int not null, \n");
        script.append("Key varchar(500) not null,\n");
        script.append("userid int not null default 0,\n");
        script.append("minpic varchar(200) not null default '' \n"); // 小头像
        script.append(");");
        db.execSQL(script.toString());
    }

    /**
     * Called by upgradeTables after it renames the old table away; it recreates only Users,
     * whatever table name upgradeTables was given.
     */
    private void onCreateTable(SQLiteDatabase db) {

        // 创建Users表。
        createTableForUser(db);

    }

    private void execSQL(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 需要按版本顺序写。
        if (oldVersion < 9) {
            // 描述: 当老版本比9版本小时,
            // 执行： 老表改名，取出数据，创建新表(version9)，复制数据。
            onCreate(db);
            // Rebuilds Users and roughdraft, and needs both to exist already, since each rebuild
            // starts with a rename.
            update9(db);
            oldVersion = 9;
        }
        // Each block tests against the value the previous block left. For a stored version of 9,
        // one call runs the 9, 10, 11, 12, 13 and 14 blocks in turn.
        if (oldVersion == 9) {
            createFavorites(db);
            oldVersion = 10;
        }
        // 描述: 新增私信表
        // 执行:创建私信 表
        if (oldVersion == 10) {
            createPrivateLetterList(db);
            createPrivateLetterSessionList(db);
            oldVersion = 11;
        }
        // Version 11 to 12 needs no schema change; the block only advances the counter so that the
        // 12 block runs.
        if (oldVersion == 11) {
            oldVersion = 12;
        }
        // 描述: 发帖需要增加picUrl字段
        // 执行:创建新表，存入旧表数据，删除老表。
        if (oldVersion == 12) {
            // Adds the picUrl column to roughdraft; rows carried over from version 12 get NULL
            // there.
            update13(db);
            oldVersion = 13;
        }
        // 描述: 创建网页数据缓存表
        // 执行: 创建表
        if (oldVersion == 13) {
            createWebPageDataCache(db);
            oldVersion = 14;
        }
        // 执行: 创建表，复制数据，删除老表
        if(oldVersion == 14) {
            // Each rebuild opens its own nested transaction; an SQL error in either leaves
            // onUpgrade. oldVersion stays 14, so the below-17 step runs next.
            updateRoughDraftTable_DBVer14To15(db);
            // An SQLException from the roughdraft rebuild skips this call; any other exception
            // there is printed and this call still runs.
            updateFavouriteTable_DBVer14To15(db);
        }

        // Trace from 12: the 12, 13 and 14 blocks run and leave oldVersion at 14. Both ALTER
        // helpers then meet tables that already have those columns, and their catch blocks absorb
        // the errors. Starting at 15 or 16, only this block runs.
        if(oldVersion < 17){
            alterDraftTableColumn(db);
            alterSessionListTableColumn(db);
        }

    }

    /**
     * alter表和内容
     */
    protected void upgradeTables(SQLiteDatabase db, String tableName, String columnNames) {

        try {
            db.beginTransaction();

            // 1.RENAME原表
            // 2.创建新表
            // 3.将老的数据复制到新表中
            // 4.删除老表 DROP TABLE IF EXISTS

            String oldTableName = tableName + "_temp";
            // With tableName Users the old table becomes Users_temp, and the copy below reads from
            // it into the fresh Users table.
            String alter =
                    "ALTER TABLE " + tableName + " RENAME TO " + oldTableName;
            execSQL(db, alter);

            onCreateTable(db);

            // The same columnNames string fills both lists, so each listed column must exist in
            // both tables; unlisted columns and _id take their defaults.
            String update = "INSERT INTO " + tableName + " ("
                    + columnNames + ")  SELECT "
                    + columnNames + " FROM "
                    + oldTableName;
            execSQL(db, update);

            String dropTableSql = "DROP TABLE IF EXISTS " + oldTableName;
            execSQL(db, dropTableSql);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            // A rethrown SQLException ends onUpgrade. Any other exception is only printed, and the
            // method returns normally.
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Without setTransactionSuccessful this nested transaction rolls back, which also
            // makes the enclosing upgrade transaction roll back when it ends.
            db.endTransaction();
        }
    }

    /**
     * Version-15 roughdraft layout. Against update13's table it adds location, lat, lon and
     * isnewdata, all with defaults, so a partial copy still meets every not null rule.
     */
    private void createRoughDraftsTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS roughdraft (\n"
                + "_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n" + "draftId INTEGER not null default 0, \n" +
                "bbsTitle varchar(12) not null default '', \n"
                + "bbsType varchar(12) not null default '' , \n"
                + "bbsId varchar(12) not null default '', \n"
                + "time varchar(20) not null default '', \n"
                + "title varchar(100) not null default '', \n"
                + "replyName varchar(30) not null default '', \n"
                + "topicId varchar(12) not null default '', \n"
                + "targetReplyId varchar(12) not null default '', \n"
                + "floor INTEGER not null default 0, \n"
                + "location varchar(30) not null default '', \n"
                + "lat DOUBLE not null default 0.0, \n"
                + "lon DOUBLE not null default 0.0, \n"
                + "type INTEGER not null default 0, \n" + "content TEXT, \n"
                + "isnewdata INTEGER not null default 0, \n"
                + "picUrl TEXT \n" + ");");
    }

    private void createCarSerachOptions(SQLiteDatabase db) {
    }

    private void createFavorites(SQLiteDatabase db) {
        // An SQLException is printed and swallowed here, so callers carry on even if the table was
        // not created.
        try {
            StringBuilder script = new StringBuilder();
            script.append("create table IF NOT EXISTS favorites (\n");
            script.append("_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n");
            script.append("typeid INTEGER not null default 0, \n");
            script.append("ishistory INTEGER not null default 0, \n");
            script.append("issync INTEGER not null default 0, \n");
            script.append("action INTEGER not null default 0, \n");
            script.append("timestamp varchar(50), \n");
            script.append("contentid INTEGER not null default 0, \n");
            script.append("content  varchar(1300), \n");
            script.append("isnewdata INTEGER not null default 0 \n");
            script.append(");");
            db.execSQL(script.toString());
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

    }

    /**
     * 新增私信会话表
     */
    private void createPrivateLetterSessionList(SQLiteDatabase db) {
        // isinterest defaults to 1 here, the same default that alterSessionListTableColumn adds.
        try {
            StringBuilder script = new StringBuilder();
            script.append("create table IF NOT EXISTS PLSessionList (\n");
            script.append("_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n");
            script.append("userid INTEGER not null default 0, \n");
            script.append("replyerid INTEGER not null default 0, \n");
            script.append("messageid INTEGER not null default 0, \n");
            script.append("messagetime varchar(20) not null default '', \n");
            script.append("messagestatus INTEGER not null default 0, \n");
            script.append("messagetype  INTEGER not null default 0, \n");
            script.append("content varchar(600) not null default '', \n");
            script.append("img  varchar(40) not null default '', \n");
            script.append("voice  varchar(40) not null default '', \n");
            script.append("isinterest  INTEGER not null default 1, \n");
            script.append("source  INTEGER not null default 0 \n");
            script.append(");");
            db.execSQL(script.toString());
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    private void createPrivateLetterList(SQLiteDatabase db) {
        try {
            StringBuilder script = new StringBuilder();
            script.append("create table IF NOT EXISTS PLList (\n");
            script.append("_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n");
            script.append("replyerid INTEGER not null default 0, \n");
            script.append("replyername varchar(50) not null default '', \n");
            script.append("headerimg varchar(50) not null default '', \n");
            script.append("lastreplycontent varchar(50) not null default '', \n");
            script.append("lastreplytime varchar(20) not null default '', \n");
            script.append("unread INTEGER not null default 0, \n");
            script.append("type INTEGER not null default 0 \n");
            script.append(");");
            db.execSQL(script.toString());
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * key and data are not null with no default, so every insert must supply both; writenDate
     * falls back to 0.
     */
    private void createWebPageDataCache(SQLiteDatabase db) {

        try {
            StringBuilder script = new StringBuilder();
            script.append("create table IF NOT EXISTS pageDataCache (\n");
            script.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");
            script.append("key varchar(20) not null,\n");
            script.append("url varchar(400),\n");
            script.append("data text not null,\n");
            script.append("writenDate  NUMBER not null default 0,\n");
            script.append("p1 varchar(200),\n");
            script.append("p2 varchar(200),\n");
            script.append("p3 varchar(200) \n");
            script.append(");");

            db.execSQL(script.toString());
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 草稿表增加位置字段。
     *
     * @param db
     */
    private void alterDraftTableColumn(SQLiteDatabase db) {

        try {
            // If location already exists, this first ALTER throws, the catch absorbs it, and the
            // lat and lon statements never run.
            String sqlAddLocation = "ALTER TABLE roughdraft ADD COLUMN location varchar(30) DEFAULT('');";
            execSQL(db, sqlAddLocation);
            String sqlAddLat = "ALTER TABLE roughdraft ADD COLUMN lat DOUBLE DEFAULT(0.0);";
            execSQL(db, sqlAddLat);

            String sqlAddLon = "ALTER TABLE roughdraft ADD COLUMN lon DOUBLE DEFAULT(0.0);";
            execSQL(db, sqlAddLon);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void alterSessionListTableColumn(SQLiteDatabase db) {

        try {
            // On a table that already has isinterest, the error is caught and printed and nothing
            // changes.
            String sqlAddLocation = "ALTER TABLE PLSessionList ADD COLUMN isinterest INTEGER DEFAULT(1);";
            execSQL(db, sqlAddLocation);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds roughdraft inside a nested transaction. picUrl, present since update13, is carried
     * over, while isnewdata, location, lat and lon take their defaults.
     */
    private void updateRoughDraftTable_DBVer14To15(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            String roughdraftTemp = "ALTER TABLE roughdraft RENAME TO roughdrafttemp";
            db.execSQL(roughdraftTemp);

            createRoughDraftsTable(db);

            // _id is not in the list, so copied rows get new AUTOINCREMENT ids, while draftId
            // keeps its stored value.
            String insert = "INSERT INTO roughdraft (draftId,bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content,picUrl) SELECT draftId,bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content,picUrl FROM roughdrafttemp";
            db.execSQL(insert);

            // The rename above created roughdrafttemp in this same transaction, so no IF EXISTS is
            // needed.
            String drop = "DROP TABLE roughdrafttemp";
            db.execSQL(drop);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private void updateFavouriteTable_DBVer14To15(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            String roughdraftTemp = "ALTER TABLE favorites RENAME TO favoritestemp";
            db.execSQL(roughdraftTemp);

            createFavorites(db);

            // isnewdata and _id are left out, so every copied row comes back with isnewdata 0 and
            // a new id.
            String insert = "INSERT INTO favorites (typeid,ishistory,issync,action,timestamp,contentid,content) SELECT typeid,ishistory,issync,action,timestamp,contentid,content FROM favoritestemp";
            db.execSQL(insert);

            String drop = "DROP TABLE favoritestemp";
            db.execSQL(drop);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private void update9(SQLiteDatabase db) {
        // Logs 0 when this is the first step of the pass, since upgradeVersion is set only at the
        // end of this method or update13.
        LogUtil.d(TAG, "onUpgrade oldVersion:" + upgradeVersion);
        // users表校正。
        String columnName = "userName,loginName,isAutoLogin,pwd,Key";
        String tableName = "Users";
        // Only the five listed columns are copied, so each rebuilt Users row gets userid 0 and
        // minpic ''.
        upgradeTables(db, tableName, columnName);

        // This rebuild has no transaction or catch of its own, so an SQL error here propagates
        // straight out of onUpgrade.
        String roughdraftTemp = "ALTER TABLE roughdraft RENAME TO roughdrafttemp";
        db.execSQL(roughdraftTemp);

        db.execSQL("create table IF NOT EXISTS roughdraft (\n"
                + "_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n" + "draftId INTEGER not null default 0, \n" +
                "bbsTitle varchar(12) not null default '', \n"
                + "bbsType varchar(12) not null default '' , \n"
                + "bbsId varchar(12) not null default '', \n"
                + "time varchar(20) not null default '', \n"
                + "title varchar(100) not null default '', \n"
                + "replyName varchar(30) not null default '', \n"
                + "topicId varchar(12) not null default '', \n"
                + "targetReplyId varchar(12) not null default '', \n"
                + "floor INTEGER not null default 0, \n"
                + "type INTEGER not null default 0, \n" + "content TEXT  \n"
                + ");");


        // draftId is not copied; each row takes the value of random(*) instead, and _id is
        // reassigned by AUTOINCREMENT.
        String insert = "INSERT INTO roughdraft (draftId,bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content) SELECT random(*),bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content FROM roughdrafttemp";
        db.execSQL(insert);

        String drop = "DROP TABLE roughdrafttemp";
        db.execSQL(drop);
        upgradeVersion = 18;
    }

    private void update13(SQLiteDatabase db) {
        LogUtil.d(TAG, "onUpgrade oldVersion:" + upgradeVersion);
        String roughdraftTemp = "ALTER TABLE roughdraft RENAME TO roughdrafttemp";
        db.execSQL(roughdraftTemp);

        db.execSQL("create table IF NOT EXISTS roughdraft (\n"
                + "_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n" + "draftId INTEGER not null default 0, \n" +
                "bbsTitle varchar(12) not null default '', \n"
                + "bbsType varchar(12) not null default '' , \n"
                + "bbsId varchar(12) not null default '', \n"
                + "time varchar(20) not null default '', \n"
                + "title varchar(100) not null default '', \n"
                + "replyName varchar(30) not null default '', \n"
                + "topicId varchar(12) not null default '', \n"
                + "targetReplyId varchar(12) not null default '', \n"
                + "floor INTEGER not null default 0, \n"
                + "type INTEGER not null default 0, \n" + "content TEXT, \n"
                + "picUrl TEXT \n" + ");");

        // The old table has no picUrl, so it is left out of both lists and every copied row holds
        // NULL there.
        String insert = "INSERT INTO roughdraft (draftId,bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content) SELECT random(*),bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content FROM roughdrafttemp";
        db.execSQL(insert);

        String drop = "DROP TABLE roughdrafttemp";
        db.execSQL(drop);
        upgradeVersion = 18;
    }

    /**
     * 判断表是否存在
     *
     * @param tableName 表名
     * @return 表存在时为true
     */
    public boolean tabbleIsExist(String tableName) {
        boolean result = false;
        // A null name returns false without opening the database.
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Opening here can itself trigger onUpgrade or onDowngrade on the first call.
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
            // The name is trimmed and bound as a parameter, so " Users " is looked up as Users.
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        // A count of 0, or any exception (including one thrown while opening or upgrading the
        // file), leaves this false.
        return result;
    }
}
