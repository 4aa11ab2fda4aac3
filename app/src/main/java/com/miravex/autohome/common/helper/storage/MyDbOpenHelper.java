/*
 * Creates the app's SQLite database file at schema version 17 and migrates older files through
 * Android's SQLiteOpenHelper. onCreate builds the tables with IF NOT EXISTS statements, mostly
 * through private create helpers, and seeds config rows through InitDataHelper. onUpgrade walks a
 * working version number from the stored version through each later migration step. Those steps
 * reuse the same create helpers and rebuild tables by rename, recreate, copy and drop.
 * tabbleIsExist lets callers check for a table by querying SQLite's schema catalog.
 */
package com.miravex.autohome.common.helper.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miravex.autohome.common.util.LogUtil;

public class MyDbOpenHelper extends SQLiteOpenHelper {
	private final static String TAG = "MyDbOpenHelper";
	private final static String DB_FILE_NAME = "ahome.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, and a stored value below
	 * 17 triggers onUpgrade. onUpgrade also compares the old version with it to decide whether to
	 * run the column-adding steps.
	 */
	private final static int DB_VERSION = 17;
	/**
	 * Only read by the log lines in update9 and update13, which log it before setting it to 17, so
	 * the first logged value is 0.
	 */
	private int upgradeVersion = 0;
	public MyDbOpenHelper(final Context context) {
		super(context, DB_FILE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase sqld) {
		// Every statement here uses IF NOT EXISTS, which lets onUpgrade call onCreate on an
		// existing file: tables already present keep their layout and rows, and only missing
		// tables are added.
		LogUtil.d(MyDbOpenHelper.class.toString(), "creating settings table");
		sqld.execSQL("create table IF NOT EXISTS club (\n_id INTEGER PRIMARY KEY AUTOINCREMENT,\nbbs_type varchar(20) not null,\nbbs_id varchar(20),\nbbs_name varchar(50),\nsave_type INTEGER,\nedit_time INTEGER,\nattri1 varchar(200),\nattri2 varchar(200),\nattri3 varchar(200),\nattri4 varchar(200)\n);");
		sqld.execSQL("create table IF NOT EXISTS imgtemp (\n_id  INTEGER PRIMARY KEY AUTOINCREMENT,\nimgurl varchar(200) not null, \nimgpath varchar(200) not null \n);");
		sqld.execSQL("create table IF NOT EXISTS httpcache (\n_id  INTEGER PRIMARY KEY AUTOINCREMENT,\nurl varchar(400) not null, \ncontent text not null, \nflag INTEGER default(0), \ntime varchar(100)\n);");
		sqld.execSQL("create table IF NOT EXISTS appconfig (\n_id  INTEGER PRIMARY KEY AUTOINCREMENT,\nkey varchar(50) not null default '', \njson varchar(500) not null default '' , \ntype INTEGER not null default 0, \ntimestamp NUMBER not null default 0, \ntime varchar(100) not null default '' \n);");
		// Config rows are seeded right after appconfig is created, using the same database handle
		// that onCreate received.
		new InitDataHelper().initConfigData(sqld);
		createRoughDraftsTable(sqld);
		// Only the remind table is guarded here, so any exception is logged and creation
		// continues. An SQL error in createTableForUser below is not caught and leaves onCreate.
		try {
			sqld.execSQL("create table IF NOT EXISTS remind (\n_id  INTEGER PRIMARY KEY AUTOINCREMENT,\nsign varchar(20) not null default '',\noperate varchar(20) not null default '', \ntype INTEGER not null default 0 , \nattr1 varchar(200) not null default '', \nattr2 varchar(200) not null default '', \nattr3 varchar(200) not null default '', \nattr4 varchar(200) not null default '', \nattr5 varchar(200) not null default '' \n);");
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
		createTableForUser(sqld);
		createFavorites(sqld);
		createPrivateLetterList(sqld);
		createPrivateLetterSessionList(sqld);
		createCarSerachOptions(sqld);
		createWebPageDataCache(sqld);
	}
	
	private void createRoughDraftsTable(SQLiteDatabase sqld){
		
		// Latest draft layout, including location, lat, lon, isnewdata and picUrl. The 14-to-15
		// migration rebuilds the table through this method.
		sqld.execSQL("create table IF NOT EXISTS roughdraft (\n_id  INTEGER PRIMARY KEY AUTOINCREMENT,\ndraftId INTEGER not null default 0, \nbbsTitle varchar(12) not null default '', \nbbsType varchar(12) not null default '' , \nbbsId varchar(12) not null default '', \ntime varchar(20) not null default '', \ntitle varchar(100) not null default '', \nreplyName varchar(30) not null default '', \ntopicId varchar(12) not null default '', \ntargetReplyId varchar(12) not null default '', \nfloor INTEGER not null default 0, \nlocation varchar(30) not null default '', \nlat DOUBLE not null default 0.0, \nlon DOUBLE not null default 0.0, \ntype INTEGER not null default 0, \ncontent TEXT, \nisnewdata INTEGER not null default 0, \npicUrl TEXT \n);");
	}
	private void createCarSerachOptions(SQLiteDatabase sqld){
		
		
	}

	/**
	 * SQL errors in this and the other StringBuilder-based create helpers are printed and
	 * swallowed, so a failed statement does not stop onCreate or onUpgrade.
	 */
	private void createFavorites(SQLiteDatabase sqld) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("create table IF NOT EXISTS favorites (\n");
			sb.append("_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n");
			sb.append("typeid INTEGER not null default 0, \n");
			sb.append("ishistory INTEGER not null default 0, \n");
			sb.append("issync INTEGER not null default 0, \n");
			sb.append("action INTEGER not null default 0, \n");
			sb.append("timestamp varchar(50), \n");
			sb.append("contentid INTEGER not null default 0, \n");
			sb.append("content  varchar(1300), \n");
			sb.append("isnewdata INTEGER not null default 0 \n");
			sb.append(");");
			sqld.execSQL(sb.toString());
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	private void createPrivateLetterSessionList(SQLiteDatabase sqld) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("create table IF NOT EXISTS PLSessionList (\n");
			sb.append("_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n");
			sb.append("userid INTEGER not null default 0, \n");
			sb.append("replyerid INTEGER not null default 0, \n");
			sb.append("messageid INTEGER not null default 0, \n");
			sb.append("messagetime varchar(20) not null default '', \n");
			sb.append("messagestatus INTEGER not null default 0, \n");
			sb.append("messagetype  INTEGER not null default 0, \n");
			sb.append("content varchar(600) not null default '', \n");
			sb.append("img  varchar(40) not null default '', \n");
			sb.append("voice  varchar(40) not null default '', \n");
			// New rows default to 1. alterSessionListTableColumn gives older tables the same
			// default when it adds this column.
			sb.append("isinterest  INTEGER not null default 1, \n");
			sb.append("source  INTEGER not null default 0 \n");
			sb.append(");");
			sqld.execSQL(sb.toString());
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	private void createPrivateLetterList(SQLiteDatabase sqld) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("create table IF NOT EXISTS PLList (\n");
			sb.append("_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n");
			sb.append("replyerid INTEGER not null default 0, \n");
			sb.append("replyername varchar(50) not null default '', \n");
			sb.append("headerimg varchar(50) not null default '', \n");
			sb.append("lastreplycontent varchar(50) not null default '', \n");
			sb.append("lastreplytime varchar(20) not null default '', \n");
			sb.append("unread INTEGER not null default 0, \n");
			sb.append("type INTEGER not null default 0 \n");
			sb.append(");");
			sqld.execSQL(sb.toString());
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	private void createWebPageDataCache(SQLiteDatabase sqld) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("create table IF NOT EXISTS pageDataCache (\n");
			sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");
			sb.append("key varchar(20) not null,\n");
			sb.append("url varchar(400),\n");
			sb.append("data text not null,\n");
			sb.append("writenDate  NUMBER not null default 0,\n");
			sb.append("p1 varchar(200),\n");
			sb.append("p2 varchar(200),\n");
			sb.append("p3 varchar(200) \n");
			sb.append(");");
			sqld.execSQL(sb.toString());
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	// 升级表
	protected void upgradeTables(SQLiteDatabase db, String tableName,
			String content) {
		try {
			// Inside onUpgrade this transaction is nested in the one SQLiteOpenHelper opens. An SQL
			// error leaves onUpgrade, and the outer transaction rolls back.
			db.beginTransaction();
			// For example, tableName "Users" with content "userName,loginName,isAutoLogin,pwd,Key"
			// renames Users to Users_temp and recreates Users. It then runs INSERT INTO Users
			// (userName,...) SELECT userName,... FROM Users_temp and drops Users_temp.
			String tempTableName = tableName + "_temp";
			String sql = "ALTER TABLE " + tableName + " RENAME TO "
					+ tempTableName;
			execSQL(db, sql);
			// The new table must exist before the copy. Columns not listed in content, such as
			// userid and minpic, take their declared defaults of 0 and ''.
			onCreateTable(db);
			sql = "INSERT INTO " + tableName + " (" + content + ")  SELECT "
					+ content + " FROM " + tempTableName;
			execSQL(db, sql);
			execSQL(db, "DROP TABLE IF EXISTS " + tempTableName);
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	private void createTableForUser(SQLiteDatabase sqld) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table IF NOT EXISTS Users (\n");
		sb.append("_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n");
		sb.append("userName varchar(50) not null, \n");
		sb.append("loginName varchar(50) not null, \n");
		sb.append("isAutoLogin int not null, \n");
		sb.append("pwd int not null, \n");
		sb.append("Key varchar(500) not null,\n");
		sb.append("userid int not null default 0,\n");
		sb.append("minpic varchar(200) not null default '' \n");
		sb.append(");");
		sqld.execSQL(sb.toString());
	}
	
	/**
	 * Only the Users table is built here. upgradeTables calls this after renaming the old table
	 * away.
	 */
	private void onCreateTable(SQLiteDatabase sqld) {
		createTableForUser(sqld);
	}

	private void execSQL(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase sqld, final int oldVersion,
			final int newVersion) {
		// Each block below checks the working version and then advances it, so one call chains
		// through every later step. For example, oldVersion 10 creates the PLList and
		// PLSessionList tables, passes 11, runs update13, creates pageDataCache and rebuilds
		// drafts and favorites.
		int tempDBVersion = oldVersion;
		if (tempDBVersion < 9) {
			// onCreate runs first so that update9 finds Users and roughdraft to rename, even if a
			// very old file lacks them.
			onCreate(sqld);
			// 升级到9，重建Users表和草稿表
			update9(sqld);
			tempDBVersion = 9;
		}
		if(tempDBVersion == 9) {// 升级9到10，新建了favorites表
			createFavorites(sqld);
			tempDBVersion = 10;
		}
		if(tempDBVersion == 10) {// 升级10到11，新建了私信的表格
			createPrivateLetterList(sqld);
			createPrivateLetterSessionList(sqld);
			tempDBVersion = 11;
		}
		
		// The 11-to-12 step has no schema change, so the counter only advances.
		if (tempDBVersion == 11) {
			tempDBVersion = 12;
		}
		if(tempDBVersion == 12){
			update13(sqld);
			tempDBVersion = 13;
		}
		if(tempDBVersion == 13){
			createWebPageDataCache(sqld);
			tempDBVersion = 14;
		}
		
		if(tempDBVersion == 14) {// 升级14到15，更新Draft表和favorites表
			updateRoughDraftTable_DBVer14To15(sqld);
			updateFavouriteTable_DBVer14To15(sqld);
		}
		
		// Every old version below 17 reaches this step, including 15 and 16, which skip all the
		// blocks above.
		if (oldVersion < DB_VERSION) {
			alterDraftTableColumn(sqld);
			alterSessionListTableColumn(sqld);
		}
	}
	
	/**
	 * Each ALTER throws if roughdraft already has the column, as a table built by
	 * createRoughDraftsTable does. The catch prints the error, and the statements after the
	 * failing one are not run.
	 */
	private void alterDraftTableColumn(SQLiteDatabase sqld) {
		try {
			String sql1 = "ALTER TABLE roughdraft ADD COLUMN location varchar(30) DEFAULT('');";
			execSQL(sqld, sql1);
			
			String sql2 = "ALTER TABLE roughdraft ADD COLUMN lat DOUBLE DEFAULT(0.0);";
			execSQL(sqld, sql2);
			
			String sql3 = "ALTER TABLE roughdraft ADD COLUMN lon DOUBLE DEFAULT(0.0);";
			execSQL(sqld, sql3);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The ALTER throws when PLSessionList already has isinterest, as tables from
	 * createPrivateLetterSessionList do. The catch prints the error and the upgrade continues.
	 */
	private void alterSessionListTableColumn(SQLiteDatabase sqld) {
		try {
			String sql1 = "ALTER TABLE PLSessionList ADD COLUMN isinterest INTEGER DEFAULT(1);";
			execSQL(sqld, sql1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 快报记录表
	 * @param sqld
	 */
	private void createExNewsRecordTB(SQLiteDatabase sqld) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("create table IF NOT EXISTS exnews (\n");
			sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");
			sb.append("_exnewsid INTEGER not null,\n");
			sb.append("_count INTEGER not null");
			sb.append(");");
			String sql = sb.toString();
			LogUtil.d("JIMMY", "快报记录表  sql  :  " + sql);
			sqld.execSQL(sql);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * location, lat, lon and isnewdata are left out of the copy, so each copied draft gets their
	 * defaults: '' for location and 0 for the numbers. An SQL error is rethrown, and the rename
	 * rolls back with the transaction.
	 */
	private void updateRoughDraftTable_DBVer14To15(SQLiteDatabase sqld){
		try {
			sqld.beginTransaction();
			
			// 把旧表重命名
			sqld.execSQL("ALTER TABLE roughdraft RENAME TO roughdrafttemp");
			
			// 创建新表
			createRoughDraftsTable(sqld);
			
			// 把旧表数据复制到新表
			sqld.execSQL("INSERT INTO roughdraft (draftId,bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content,picUrl) SELECT draftId,bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content,picUrl FROM roughdrafttemp");
			
			// 删除旧表
			sqld.execSQL("DROP TABLE roughdrafttemp");
			
			sqld.setTransactionSuccessful();
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			sqld.endTransaction();
		}
	}
	
	/**
	 * isnewdata is left out of the copy, so every copied favorite gets its default of 0.
	 */
	private void updateFavouriteTable_DBVer14To15(SQLiteDatabase sqld){
		try {
			sqld.beginTransaction();
			
			// 把旧表重命名
			sqld.execSQL("ALTER TABLE favorites RENAME TO favoritestemp");
			
			// 创建新表
			createFavorites(sqld);
			
			// 把旧表数据复制到新表
			sqld.execSQL("INSERT INTO favorites (typeid,ishistory,issync,action,timestamp,contentid,content) SELECT typeid,ishistory,issync,action,timestamp,contentid,content FROM favoritestemp");
			
			// 删除旧表
			sqld.execSQL("DROP TABLE favoritestemp");
			
			sqld.setTransactionSuccessful();
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			sqld.endTransaction();
		}
	}
	
	/**
	 * Rebuilds Users with its five original columns, then rebuilds roughdraft in its version-9
	 * layout without picUrl. The draftId of each copied draft comes from random(*), not from the
	 * old table.
	 */
	private void update9(SQLiteDatabase sqld) {
		LogUtil.d("MyDbOpenHelper", "onUpgrade oldVersion:" + upgradeVersion);
		StringBuilder builder;
		builder = new StringBuilder();
		builder.append("userName,loginName,isAutoLogin,pwd,Key");
		// 更新User表结构
		upgradeTables(sqld, "Users",
				builder.toString());
		// 先更新草稿箱临时表数据
		sqld.execSQL("ALTER TABLE roughdraft RENAME TO roughdrafttemp");
		// 创建Roughdraft表
		sqld.execSQL("create table IF NOT EXISTS roughdraft (\n_id  INTEGER PRIMARY KEY AUTOINCREMENT,\ndraftId INTEGER not null default 0, \nbbsTitle varchar(12) not null default '', \nbbsType varchar(12) not null default '' , \nbbsId varchar(12) not null default '', \ntime varchar(20) not null default '', \ntitle varchar(100) not null default '', \nreplyName varchar(30) not null default '', \ntopicId varchar(12) not null default '', \ntargetReplyId varchar(12) not null default '', \nfloor INTEGER not null default 0, \ntype INTEGER not null default 0, \ncontent TEXT  \n);");
		// 将草稿临时数据往表里拷贝
		sqld.execSQL("INSERT INTO roughdraft (draftId,bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content) SELECT random(*),bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content FROM roughdrafttemp");
		// 删除roughdrafttemp
		sqld.execSQL("DROP TABLE roughdrafttemp");
		upgradeVersion = 17;
	}
	
	/**
	 * Same draft rebuild as update9 but with a picUrl column. Copied rows have no picUrl value, so
	 * it is NULL for them.
	 */
	private void update13(SQLiteDatabase sqld){
		LogUtil.d("MyDbOpenHelper", "onUpgrade oldVersion:" + upgradeVersion);
		// 先更新草稿箱临时表数据
		sqld.execSQL("ALTER TABLE roughdraft RENAME TO roughdrafttemp");
		// 创建Roughdraft表
		sqld.execSQL("create table IF NOT EXISTS roughdraft (\n_id  INTEGER PRIMARY KEY AUTOINCREMENT,\ndraftId INTEGER not null default 0, \nbbsTitle varchar(12) not null default '', \nbbsType varchar(12) not null default '' , \nbbsId varchar(12) not null default '', \ntime varchar(20) not null default '', \ntitle varchar(100) not null default '', \nreplyName varchar(30) not null default '', \ntopicId varchar(12) not null default '', \ntargetReplyId varchar(12) not null default '', \nfloor INTEGER not null default 0, \ntype INTEGER not null default 0, \ncontent TEXT, \npicUrl TEXT \n);");
		// 将草稿临时数据往表里拷贝
		sqld.execSQL("INSERT INTO roughdraft (draftId,bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content) SELECT random(*),bbsTitle,bbsType,bbsId,time,title,replyName,topicId,targetReplyId,floor,type,content FROM roughdrafttemp");
		// 删除roughdrafttemp
		sqld.execSQL("DROP TABLE roughdrafttemp");
		upgradeVersion = 17;
	}
	
	/**
	 * Counts the sqlite_master rows of type 'table' with the given name. It returns false for a
	 * null name, a zero count, or any exception, which is swallowed.
	 */
	public boolean tabbleIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			StringBuilder sb = new StringBuilder();
			sb.append("select count(*) as c from Sqlite_master  where type ='table' and name =? ");
			String sql = sb.toString();
			// The name is trimmed before binding, so " Users " is looked up as "Users".
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception ex) {

		}
		return result;

	}
}
