/*
 * Defines the SQLite schema for an on-device cache database named netDB. When the database file is
 * first created, onCreate builds one table, httpCache. Each row holds a unique keyword, its
 * content, write and expiry timestamps, and two spare text columns. Every table and index
 * statement uses IF NOT EXISTS, so rerunning it leaves an existing schema unchanged.
 */
package com.calbedor.net.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NetDBOpenHelper extends SQLiteOpenHelper {
	/**
	 * 数据库版本
	 */
	private static int dbVersion = 1;

	public NetDBOpenHelper(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, "netDB", null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//默认创建一个缓存表
		createKeyWordTable(db, "httpCache");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * The table name is concatenated into the SQL unquoted, so it must be a valid identifier.
	 * Index names append it, so httpCache gives keyIndexhttpCache and the names stay distinct per
	 * table.
	 */
	private void createKeyWordTable(SQLiteDatabase db, String tableName) {
		String createTableSQL = "create table IF NOT EXISTS "
				+ tableName
				+ " (\n" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
				"keyword text not null,\n" +
				"content text,\n" +
				"writeTimeStamp datetime default current_timestamp,\n" +
				"cacheTimeLength INTEGER,\n" +
				"expireTimeStamp datetime default current_timestamp,\n" +
				"param1 varchar(100),\n" +
				"param2 varchar(100)\n" +
			");";
		db.execSQL(createTableSQL);
		// The unique index allows at most one row per keyword.
		String createIdxSql1 = "CREATE UNIQUE INDEX IF NOT EXISTS keyIndex"
				+ tableName + " ON " + tableName + " (keyword);";
		db.execSQL(createIdxSql1);
		String createIdxSql3 = "CREATE INDEX IF NOT EXISTS expireIndex"
				+ tableName + " ON " + tableName + " (expireTimeStamp);";
		db.execSQL(createIdxSql3);
	}

	private void createURLTable(SQLiteDatabase db, String tableName) {
		String createTableSQL = "create table IF NOT EXISTS "
				+ tableName
				+ " (\n" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
				"url text not null,\n" +
				"content text,\n" +
				"writeTimeStamp datetime default current_timestamp,\n" +
				"cacheTimeLength INTEGER,\n" +
				"expireTimeStamp datetime default current_timestamp,\n" +
				"param1 varchar(100),\n" +
				"param2 varchar(100)\n" +
			");";
		db.execSQL(createTableSQL);
		// Same scheme as the keyword table, with url as the unique key.
		String createIdxSql1 = "CREATE UNIQUE INDEX IF NOT EXISTS urlIndex"
				+ tableName + " ON " + tableName + " (url);";
		db.execSQL(createIdxSql1);
		String createIdxSql3 = "CREATE INDEX IF NOT EXISTS expireIndex"
				+ tableName + " ON " + tableName + " (expireTimeStamp);";
		db.execSQL(createIdxSql3);
	}
}
