/*
 * Keeps one shared access object over the SQLite file "radio.db", which holds album, program and
 * favorite tables, each described by a nested builder handed to DatabaseHelper. The album methods
 * rebuild the whole album table inside one transaction, carrying over the "new" flag from rows
 * stored before. Other album methods read back new album ids or cover URLs, or clear one album's
 * flag. The favorite methods keep one synced/unsynced row per id and type pair and read the pairs
 * back by sync state. Every query closes its cursor through MoreCloseables in a finally block.
 */
package com.miravex.autohome.business.radio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.miravex.autohome.business.radio.dataService.AlbumEntity;
import com.miravex.autohome.business.radio.utils.DatabaseHelper;
import com.miravex.autohome.business.radio.utils.MoreCloseables;
import com.miravex.autohome.business.radio.utils.SQLUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioDatabsesHelper implements RadioDatabsesConst{

	private final DatabaseHelper mDbHelper;
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static RadioDatabsesHelper mSingleInstance = null;
	
	private RadioDatabsesHelper(Context context) {
		mDbHelper = new DatabaseHelper(
				context, 
				"radio.db", 2,
				new AlbumBuilder("album"),
				new ProgramBuilder("program"),
				new FavoriteBuilder("favorite")				
				);
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each building a helper. Only the
	 * context from the first call is used; later contexts are ignored.
	 */
	public static RadioDatabsesHelper getInstance(Context ctx) {
		if(mSingleInstance == null) {
			synchronized (RadioDatabsesHelper.class) {
				if(mSingleInstance == null) {
					mSingleInstance = new RadioDatabsesHelper(ctx);
				}
			}
		}
		return mSingleInstance;
	}

	/**
	 * 根据条件插入或者查询数据
	 */
	
	public void insertOrReplaceAlbums(ArrayList<AlbumEntity> newAlbumsList) {
		
		// Set to false here, so the else branch below runs and every album row is deleted before
		// the new list is inserted.
		boolean requestSelfAlbumOnly = false;
		
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		// 获取旧的节目单列表
		String[] projection = {"album_id", "is_new"};
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String sortOrder = null;
		Cursor cursor = null;
		// Holds each stored album_id with its is_new flag, read before the table is wiped so the
		// flags can be carried over.
		HashMap<String, Boolean> oldAlbumMap = new HashMap<String, Boolean>();
		try {
			cursor = db.query("album", projection, selection, selectionArgs, groupBy, having, sortOrder);
			if(cursor != null && cursor.moveToFirst()) {
				int idx_album_id = cursor.getColumnIndex("album_id");
				int idx_is_new = cursor.getColumnIndex("is_new");
				while(!cursor.isAfterLast()) {
					String id = cursor.getString(idx_album_id);
					// Any positive stored value counts as new.
					boolean isNew = cursor.getInt(idx_is_new) > 0 ? true : false;
					oldAlbumMap.put(id, isNew);
					cursor.moveToNext();
				}
			}
		} finally {
			MoreCloseables.closeQuietly("RadioDatabsesHelper", cursor);
		}
		
		// 设置新的节目单列表的"新"标记
		for(AlbumEntity oneAlbumEntity : newAlbumsList) {
			boolean isNew = true;
			if(oldAlbumMap.containsKey(oneAlbumEntity.album_id)) {
				// 如果是旧记录
				if(!oldAlbumMap.get(oneAlbumEntity.album_id)) {
					// 如果本来不是“新”，不需要更改状态
					isNew = false;
				}
			}
			oneAlbumEntity.is_new = isNew;
		}
		
		// The delete and the inserts share one transaction; if anything throws before
		// setTransactionSuccessful, endTransaction rolls back and the old rows remain.
		db.beginTransaction();
		try {
			// 执行数据库操作
			if(requestSelfAlbumOnly) {
				String whereClause = SQLUtility.getSelection("type");
				String[] whereArgs = {"1"};
				db.delete("album", whereClause, whereArgs);
			} else {
				db.delete("album", null, null);			
			}
			
			for(AlbumEntity oneAlbumEntity : newAlbumsList) {
				// album_id is UNIQUE NOT NULL, and SQLiteDatabase.insert returns -1 on a conflict
				// instead of throwing, so a repeated album_id in the list keeps only its first
				// row.
				db.insert("album", null, oneAlbumEntity.genContentValues());
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Same full replacement as insertOrReplaceAlbums, but every album is stored as not new and no
	 * earlier flags are read.
	 */
	public void insertAlbums(ArrayList<AlbumEntity> newAlbumsList) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		db.beginTransaction();
		try {
			db.delete("album", null, null);
			for(AlbumEntity oneAlbumEntity : newAlbumsList) {
				oneAlbumEntity.is_new = false;
				
				db.insert("album", null, oneAlbumEntity.genContentValues());
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	
	/**
	 * Returns the album_ids whose is_new is 1, additionally limited to type 1 when
	 * requestSelfAlbumOnly is true; with no sort order, the order is whatever SQLite returns.
	 */
	public ArrayList<String> getNewAlbums(boolean requestSelfAlbumOnly) {
		ArrayList<String> newAlbumsList = new ArrayList<String>();

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String[] projection = {"album_id"};
		// 根据type和is_new设定过滤条件
		String selection = null;
		String[] selectionArgs = null;
		if(requestSelfAlbumOnly) {
			selection = SQLUtility.getSelectionAnd("type", "is_new");
			selectionArgs = new String[] {
					String.valueOf(1),
					String.valueOf(1)
			};
		} else {
			selection = SQLUtility.getSelection("is_new");
			selectionArgs = new String[] {
					String.valueOf(1)
			};
		}
		

		String groupBy = null;
		String having = null;
		String sortOrder = null;

		Cursor cursor = null;
		try {
			cursor = db.query("album", projection, selection, selectionArgs, groupBy, having, sortOrder);
			// On an empty result moveToFirst fails and the cursor sits after the last row, so the
			// loop is skipped and an empty list is returned.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				String id = cursor.getString(0);
				newAlbumsList.add(id);
				cursor.moveToNext();
			}
		} finally {
			MoreCloseables.closeQuietly("RadioDatabsesHelper", cursor);
		}

		return newAlbumsList;
	}
	
	/**
	 * True only when exactly one row changed; an unknown id updates nothing and gives false, and
	 * the UNIQUE album_id column keeps a match to one row at most.
	 */
	public boolean clearAlbumNewFlag(String albumId) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("is_new", 0);
		
		String whereClause = SQLUtility.getSelection("album_id");
		String[] whereArgs = {albumId};
		int affectedRows = db.update("album", values, whereClause, whereArgs);
		
		return affectedRows == 1;
	}
	
	public boolean isAlbumEmpty() {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		// Null selection, so this counts every row in the album table.
		long count = SQLUtility.getCount(db, "album", null, null);
		
		return count == 0;
	}
	
	/**
	 * Returns (imgurl, imgurl_hd) for the given album, or null when no row matches.
	 */
	public Pair<String, String> getHDAlbumCover(String albumId) {
		Pair<String, String> covers = null;
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String selection = SQLUtility.getSelection("album_id");
		String[] selectionArgs = {albumId};
		
		
		String[] projection = {"imgurl", "imgurl_hd"};
		Cursor cursor = null;
		try {
			cursor = db.query("album", projection, 
					selection, selectionArgs, 
					null, null, null);
			
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					covers = new Pair<String, String>(
							cursor.getString(0),
							cursor.getString(1)
							);
				}
			}
		} finally {
			MoreCloseables.closeQuietly("RadioDatabsesHelper", cursor);
		}
		return covers;
	}
	
	/**
	 * Maps every stored album_id to its (imgurl, imgurl_hd) pair; returns null only when the query
	 * yields no cursor, and the finally block still runs on that return.
	 */
	public HashMap<String, Pair<String, String>> getAlbumCoverMap() {
		HashMap<String, Pair<String, String>> covers = new HashMap<String, Pair<String,String>>();
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String[] projection = {"album_id", "imgurl", "imgurl_hd"};
		Cursor cursor = null;
		try {
			cursor = db.query("album", projection, 
					null, null, 
					null, null, null);

			if(cursor == null) {
				return null;
			}
			
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				Pair<String, String> oneCover = new Pair<String, String>(
						cursor.getString(1),
						cursor.getString(2)
						);
				covers.put(cursor.getString(0), oneCover);
				cursor.moveToNext();
			}
		} finally {
			MoreCloseables.closeQuietly("RadioDatabsesHelper", cursor);
		}
		return covers;
	}
	
	/**
	 * Upsert keyed by id and type: an existing row has is_synced rewritten only when the value
	 * differs, and a missing pair gets a new row. The favorite table has no unique constraint on
	 * this pair, so this lookup is what keeps one row per pair.
	 */
	public void setFavState(String albumOprProgramId, int type, boolean isSynced) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		// 限定条件
		String whereClause = SQLUtility.getSelectionAnd("album_or_program_id", "type");
		String[] whereArgs = {albumOprProgramId, String.valueOf(type)};
		Cursor cursor = null;
		try {
			cursor = db.query("favorite", null, whereClause, whereArgs, null, null, null);
			if(cursor != null && cursor.moveToFirst()) {
				// 如果该节目已有记录
				int idx_is_synced = cursor.getColumnIndex("is_synced");
				boolean oldState = cursor.getInt(idx_is_synced) > 0 ? true : false;
				if(oldState != isSynced) {
					// 只有当状态发生变化时，才进入数据库修改
					ContentValues values = new ContentValues(1);
					values.put("is_synced", isSynced ? 1 : 0);
					// The update reuses the lookup's where clause, so every row matching the id
					// and type pair gets the new state.
					db.update("favorite", values, whereClause, whereArgs);
				}
			} else {
				// 该节目尚无记录
				ContentValues values = new ContentValues();
				values.put("album_or_program_id", albumOprProgramId);
				values.put("type", type);
				values.put("is_synced", isSynced ? 1 : 0);
				db.insert("favorite", null, values);
			}
		} finally {
			MoreCloseables.closeQuietly("RadioDatabsesHelper", cursor);
		}
	}
	
	// 获取已经同步/未同步到网络的收藏列表
	public HashMap<String, Integer> getFav(boolean isSynced) {
		// Returns null, not an empty map, when no row has the requested state. Keys are ids alone,
		// so an id stored under two types keeps whichever type is read last.
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// 限定条件
		String selection = SQLUtility.getSelection("is_synced");
		String[] selectionArgs = {
				isSynced ? "1" : "0"
		};
		HashMap<String, Integer> favoriteMap = null;
		Cursor cursor = null;
		try {
			cursor = db.query("favorite", null, selection, selectionArgs, null, null, null);
			if(cursor != null && cursor.moveToFirst()) {
				favoriteMap = new HashMap<String, Integer>();
				int idx_album_or_program_id = cursor.getColumnIndex("album_or_program_id");
				int idx_type = cursor.getColumnIndex("type");
				while(!cursor.isAfterLast()) {
					String id = cursor.getString(idx_album_or_program_id);
					int type = cursor.getInt(idx_type);
					favoriteMap.put(id, type);
					cursor.moveToNext();
				}			
			}
		} finally {
			MoreCloseables.closeQuietly("RadioDatabsesHelper", cursor);
		}
		return favoriteMap;
	}
	
	
	/**
	 * 数据库表结构相关
	 */
	private class AlbumBuilder extends DatabaseHelper.AbsDBBuilder {

		protected AlbumBuilder(String tableName) {
			super(tableName);
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			// Only the column list is built here; it is passed to SQLUtility.createTable together
			// with the table name. The UNIQUE album_id is what the insert conflicts in the album
			// methods depend on.
			StringBuilder sql = new StringBuilder();
			
			sql
			.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append("album_id").append(" TEXT UNIQUE NOT NULL, ")
			.append("imgurl").append(" TEXT , ")
			.append("imgurl_hd").append(" TEXT , ")
			.append("name").append(" TEXT , ")
			.append("zan_num").append(" INTEGER , ")
			.append("description").append(" TEXT , ")
			.append("type").append(" INTEGER , ")
			.append("is_new").append(" INTEGER , ")
			.append("latest_update_time").append("  LONG ")
			;
			
			SQLUtility.createTable(db, getTableName(), sql.toString());
			
			
		}
		
	}
	
	private class ProgramBuilder extends DatabaseHelper.AbsDBBuilder {

		protected ProgramBuilder(String tableName) {
			super(tableName);
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			// Column list for the program table; album_id is UNIQUE NOT NULL here too, so each
			// album_id can appear in only one row.
			sql
			.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append("album_id").append(" TEXT UNIQUE NOT NULL, ")
			.append("title").append(" TEXT , ")
			.append("album_title").append(" TEXT , ")
			.append("content").append(" TEXT , ")
			.append("anchor").append(" TEXT , ")
			.append("guest").append(" TEXT , ")
			.append("imgurl").append(" TEXT , ")
			.append("comment_num").append(" INTEGER , ")
			.append("join_num").append(" INTEGER , ")
			.append("duration").append(" LONG , ")
			.append("size").append(" LONG , ")
			.append("play_position").append(" LONG , ")
			.append("dowload_id").append(" INTEGER , ")
			.append("create_time").append(" TEXT , ")
			.append("live_time").append(" TEXT , ")
			.append("start_time").append(" TEXT , ")
			.append("end_time").append(" TEXT , ")
			.append("is_live_program").append("  INTEGER DEFAULT 0 ")
			;

			SQLUtility.createTable(db, getTableName(), sql.toString());
		}
		
	}
	
	private class FavoriteBuilder extends DatabaseHelper.AbsDBBuilder {

		protected FavoriteBuilder(String tableName) {
			super(tableName);
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			// is_synced defaults to 0, and setFavState writes it explicitly as 0 or 1 on every
			// insert.
			sql
			.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append("album_or_program_id").append(" TEXT NOT NULL, ")
			.append("type").append(" INTEGER , ")
			.append("is_synced").append("  INTEGER DEFAULT 0 ")
			;

			SQLUtility.createTable(db, getTableName(), sql.toString());
		}	

	}

}
