/*
 * Opens the SQLite file "ahome2.db" at schema version 1 and creates the four tables used by the
 * violation DAOs: violation, viohistory, cityinfo and carinfo. None of them has a uniqueness
 * constraint beyond the autoincrement _id. Because of that, the DAOs keep one row per key
 * themselves, either by deleting and then inserting, or by selecting and then updating or
 * inserting. onUpgrade does nothing.
 */
package com.miravex.autohome.business.platform.violation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Ah2DbHelper extends SQLiteOpenHelper 
{
	/**
	 * One helper is shared by Ah2CityDb and Ah2ViolationDb, so both reach the same database file.
	 */
	private static Ah2DbHelper instance;
	
	private Ah2DbHelper(Context context)
	{
		super(context, "ahome2.db", null, 1);
	}
	
	/**
	 * The context is used only on the first call; later calls return the cached helper and ignore
	 * their argument.
	 */
	public static Ah2DbHelper getInstance(Context context) 
	{
		if(instance == null)
			instance = new Ah2DbHelper(context);
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each violation row is identified by carid, recordid and cityid together; Ah2ViolationDb
		// deletes by that triple before each insert.
		db.execSQL("create table IF NOT EXISTS violation (\n"
				+"_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+"recordid INTEGER default(0), \n"
				+"carid INTEGER default(0), \n"
				+"cityid INTEGER default(0), \n"
				+"desc text, \n"
				+"loc text, \n"
				+"pay INTEGER default(0), \n"
				+"score INTEGER default(0), \n"
				+"time varchar(30), \n"
				+"lng DOUABLE default(0), \n"
				+"lat DOUABLE default(0)\n"
				+");");
		
		// viotype separates two kinds of history rows: 0 rows are keyed by recordid, and 1 rows by
		// violationurl.
		db.execSQL("create table IF NOT EXISTS viohistory (\n"
				+"_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+"recordid INTEGER default(0), \n"
				+"carid INTEGER default(0), \n"
				+"cityid INTEGER default(0), \n"
				+"viotype INTEGER default(0), \n"
				+"violationurl varchar(300) \n"
				+");");
		
		// timestamp is the value Ah2CityDb.update compares to decide whether a city's violations
		// must be cleared.
		db.execSQL("create table IF NOT EXISTS cityinfo (\n"
				+"_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+"cityid INTEGER default(0), \n"
				+"carid INTEGER default(0), \n"
				+"cityname varchar(30), \n"
				+"timestamp varchar(100), \n"
				+"violationurl varchar(300), \n"
				+"violationmsg varchar(300)\n"
				+");");
		
		// Stores a car's registration and account details, with city ids kept as a single text
		// column.
		db.execSQL("create table IF NOT EXISTS carinfo (\n"
				+"_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+"carid INTEGER default(0), \n"
				+"carname  varchar(100), \n"
				+"carnumber  varchar(100), \n"
				+"cityids  varchar(100), \n"
				+"enginenumber  varchar(100), \n"
				+"framenumber  varchar(100), \n"
				+"logourl  varchar(300), \n"
				+"brandid INTEGER default(0), \n"
				+"seriesid INTEGER default(0), \n"
				+"specid INTEGER default(0), \n"
				+"userid INTEGER default(0), \n"
				+"checkuser varchar(100), \n"
				+"checkpwd varchar(100), \n"
				+"certificate varchar(100),\n"
				+"cartype INTEGER default(0), \n"
				+"carreturncode INTEGER default(0), \n"
				+"carreturnmsg varchar(200), \n"
				+"cartypename varchar(200), \n"
				+"createtimestamp varchar(100), \n"
				+"createtime varchar(30) \n"
				+");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
