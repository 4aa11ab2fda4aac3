/*
 * Stores module records (id, name, version, download URL, type) as text columns in the module
 * table of the finance database and reads them back as ModuleInfo objects. updateModule picks
 * insert or update with the private existence check, the query methods turn rows into ModuleInfo
 * through readCursor, which decrypts every column, and execSQL encrypts its parameters and calls
 * notifyDBChange on success. updateModule and deleteAll are synchronized on the DAO instance.
 */
package com.quanora.framework.pahybrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.entity.ModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ModuleDao extends FinanceDB {

	private static final String TAG = ModuleDao.class.getSimpleName();
	
	public static final String TABLE_NAME = "module";//表名
	/**
	 * FIELD_NAMES and FIELD_TYPES are parallel arrays, entry i of one matching entry i of the
	 * other, so both must change together.
	 */
	public static final String[] FIELD_NAMES = new String[] { ModuleColumns.MID, ModuleColumns.NAME, ModuleColumns.VERSION, ModuleColumns.DOWNLOADURL, ModuleColumns.TYPE};//字段名的数组
	public static final String[] FIELD_TYPES = new String[] { "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};//字段类型的数组

	public static final class ModuleColumns implements BaseColumns {
		public static final String MID = "m_id";
		public static final String NAME = "m_name";
		public static final String VERSION = "m_version";
		public static final String DOWNLOADURL = "m_downloadUrl";
		public static final String TYPE = "m_type";
	}

	public ModuleDao(Context context, Handler handler) {
		super(context, TABLE_NAME, FIELD_NAMES, FIELD_TYPES, handler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

    /**
     * 不存在该mid的时候则插入，否则更新
     */
	public synchronized boolean updateModule(ModuleInfo module) {
		if (module == null) {
			PALog.w(TAG, "module is null");
			return false;
		}
		HashMap<String, Object> _values = new HashMap<String, Object>();
		_values.put(ModuleColumns.MID, module.getMid());
		_values.put(ModuleColumns.NAME, module.getName());
		_values.put(ModuleColumns.VERSION, module.getVersion());
		_values.put(ModuleColumns.DOWNLOADURL, module.getDownloadUrl());
		_values.put(ModuleColumns.TYPE, module.getType());

		int ret = 0;

		// Upsert by mid: an unknown mid is inserted, a known one goes to update with the MID
		// column as its argument; a result of zero or below, from either path, makes the method
		// return false.
		if (!hasConfigKey(module.getMid())) {
			ret = (int) insert(_values);
		} else {
			ret = update(_values, new String[] { ModuleColumns.MID });
		}

		if (ret <= 0) {
			return false;
		}

		return true;
	}

    /**
     * 查询key是否存在，存在则返回true，否则返回false
     */
	private boolean hasConfigKey(String key) {
		boolean result = false;
		// Selecting a constant 1 means only the row count matters; a null cursor leaves the answer
		// false.
		String sql = "select 1 from " + ModuleDao.TABLE_NAME + " where "
				+ ModuleColumns.MID + " =? ";
		Cursor cursor = query(sql, new String[] { key });
		if (cursor != null) {
			result = cursor.getCount() > 0 ? true : false;
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public ModuleInfo getModule(String mid) {
		String sql = "select * from " + TABLE_NAME + " where " + ModuleColumns.MID + " =? ";
		Cursor cursor = query(sql, new String[] { mid });
		ModuleInfo module = null;
		if (cursor == null) {
		} else {
			try {
				// On an empty result moveToFirst leaves the cursor after the last row, so
				// isAfterLast keeps module null and an unknown mid returns null.
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					module = readCursor(cursor);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return module;
	}

	/**
	 * The list is null only when query gives no cursor, and empty when the table has no rows.
	 */
	public ArrayList<ModuleInfo> queryModule() {
		String sql = "select * from " + ModuleDao.TABLE_NAME;
		Cursor cursor = query(sql, null);
		ArrayList<ModuleInfo> arrayList = null;
		if (cursor != null) {
			arrayList = new ArrayList<ModuleInfo>();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				ModuleInfo m = readCursor(cursor);
				arrayList.add(m);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return arrayList;

	}

	public ArrayList<ModuleInfo> queryModule(String type) {
		String sql = "select * from " + TABLE_NAME + " where " + ModuleColumns.TYPE + " =? ";
		// Appending an empty string turns a null type into the text "null" instead of binding
		// null.
		Cursor cursor = query(sql, new String[] { type + "" });
		ArrayList<ModuleInfo> arrayList = null;
		if (cursor == null) {
		} else {
			arrayList = new ArrayList<ModuleInfo>();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				ModuleInfo m = readCursor(cursor);
				arrayList.add(m);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * Columns are looked up by name, so their order in the table does not matter, and
	 * getColumnIndexOrThrow throws if one is missing; each value is decrypted before use.
	 */
	private ModuleInfo readCursor(Cursor cursor){
		ModuleInfo m = new ModuleInfo();
		String mid = cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.MID));
		String name = cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.NAME));
		String version = cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.VERSION));
		String downloadurl = cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.DOWNLOADURL));
		String type = cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.TYPE));

		mid = DbParamsConverter.deCryptParam(mid);
		name = DbParamsConverter.deCryptParam(name);
		version = DbParamsConverter.deCryptParam(version);
		downloadurl = DbParamsConverter.deCryptParam(downloadurl);
		type = DbParamsConverter.deCryptParam(type);

		m.setMid(mid);
		m.setName(name);
		m.setVersion(version);
		m.setDownloadUrl(downloadurl);
		// valueOf yields null for any stored text other than Core or App, so the returned
		// ModuleInfo can carry a null type.
		m.setType(ModuleInfo.ModuleType.valueOf(type));
		return m;
	}

	/**
	 * Goes through execSQL, so a successful delete also triggers notifyDBChange.
	 */
	public synchronized boolean deleteAll() {
		return execSQL("delete from " + ModuleDao.TABLE_NAME, null);
	}

	/**
	 * With no parameters the SQL runs as is; otherwise each parameter is encrypted into a new
	 * Object array first, so callers pass plain values. Any exception is swallowed and reported as
	 * false, and notifyDBChange runs only after a successful statement.
	 */
	public boolean execSQL(String sql, String[] params){
		boolean success = true;
		try{
			SQLiteDatabase db = this.getWritableDatabase();

			//参数加密处理
			if(params == null || params.length == 0){
				db.execSQL(sql);
			} else{
				Object[] newParams = new Object[params.length];
				for(int i=0;i<params.length;i++){
					newParams[i] = DbParamsConverter.enCryptParam(params[i]);
				}
				db.execSQL(sql, newParams);
			}
		} catch(Exception e){
			success = false;
		}
		if(success){
			notifyDBChange();
		}

		return success;

	}
}
