/*
 * Stores ad page-view records in one SQLite table so they can be retried later. Each public entry
 * point is static and goes through the lazily created singleton helper. Each one opens a database
 * handle, runs one statement from the nested SQL holder, logs any exception and closes the handle.
 * The synchronized methods share the class lock, so saves, reads, updates, deletes and purges do
 * not interleave. The Cursor-returning fetch is not synchronized and leaves its handle open for
 * the caller. Rows start with a failure count of zero, update raises that count, and
 * clearExpiredData removes rows by timestamp.
 */
package com.calbedor.advertsdk.common.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;

import java.util.ArrayList;
import java.util.List;

public class AdvertDB extends SQLiteOpenHelper {

	/**
	 * Double-checked lazy creation. The constructor reads AdvertSDKConfig.getContext, so
	 * initContext must have run before the first database call or that call throws.
	 */
	private static AdvertDB getInstance() {
		if (instance == null) {
			synchronized (AdvertDB.class) {
				if (instance == null) {
					instance = new AdvertDB();
				}
			}
		}
		return instance;
	}
	private static final String DB_NAME = "advert_pv.db";
	private static final int DB_VERSION = 1;
	private static AdvertDB instance ;

	/**
	 * Passing no cursor factory gives the default cursors, and the version number drives when
	 * onCreate or onUpgrade runs.
	 */
	private AdvertDB() {
		super(AdvertSDKConfig.getContext(), DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only schema creation is handled and onUpgrade is empty, so with DB_VERSION at 1 the
		// table is built once, on first open.
		db.execSQL(AdvertTable.CREATE_TABLE);
	}
	
	/**
	 * Returns up to max rows. It returns null, not an empty list, when the query finds nothing or
	 * throws. With justNewData true it reads only rows whose failure count is 0, highest _id
	 * first. Column indexes 0 to 3 follow the column order of both SELECT statements.
	 */
	public static synchronized List<AdvertDBEntity> fetch(int max, boolean justNewData){
		List<AdvertDBEntity> result = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = getInstance().getReadableDatabase();
			// max is bound as text to the LIMIT placeholder, so max 20 yields at most 20 rows.
			String sql = justNewData ? AdvertTable.SELECT_JUST_NEW_DATA_SQL : AdvertTable.SELECT_SQL;
			cursor = db.rawQuery(sql, new String[]{ String.valueOf(max) });
			boolean isEmpty = cursor.getCount()<=0;
			if (!isEmpty) {
				result = new ArrayList<AdvertDBEntity>();
			}
			while(cursor.moveToNext()){
				AdvertDBEntity entity = new AdvertDBEntity();
				entity._id = cursor.getInt(0);
				entity.url = cursor.getString(1);
				entity.failedCount = cursor.getInt(2);
				entity.pvId = cursor.getString(3);	
				result.add(entity);
			}
		}catch(Exception exp){
			L.e(exp.getMessage());
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * Returns a live Cursor whose database stays open on success, so the caller must close the
	 * cursor. If an exception is thrown, the database is closed and null is returned.
	 */
	public static Cursor fetch(int max){
		SQLiteDatabase db = null;
		try{
			db = getInstance().getReadableDatabase();
			Cursor cursor = db.rawQuery(AdvertTable.SELECT_SQL, new String[]{ String.valueOf(max) });
			if(cursor!=null)
				L.d("cursor:" + cursor.getCount() + "");
			return cursor;
		} catch(Exception exp){
			L.e(exp.getMessage());
			if (db!=null) {
				db.close();
			}
		}
		return null;
	}
	
	/**
	 * Inserts each non-null entity with failed_count forced to 0. Returns true only for a
	 * non-empty array whose inserts all ran without throwing. There is no transaction, so rows
	 * inserted before an exception stay in the table.
	 */
	public static synchronized boolean save(AdvertDBEntity[] entities){
		if(entities != null && entities.length > 0){
			SQLiteDatabase db = null;
			try{
				db = getInstance().getWritableDatabase();			
				for(AdvertDBEntity entity : entities){
					if(entity != null)
						db.execSQL(AdvertTable.INSERT_SQL, new Object[]{ entity.url, 0, entity.timeStamp, entity.pvId });
				}
				return true;
			} catch(Exception exp){
				L.e(exp.getMessage());
			} finally{
				if (db!=null) {
					db.close();
				}
			}
		}
		return false;
	}
	
	/**
	 * Ignores negative ids and failure counts of zero or less. A successful update also sets
	 * timestamp to the current time in milliseconds, which pushes the row past the cutoffs
	 * clearExpiredData compares against.
	 */
	public static synchronized void update(int id, int failedCount){
		if(id >= 0 && failedCount > 0){
			SQLiteDatabase db = null;
			try{
				db = getInstance().getWritableDatabase();
				db.execSQL(AdvertTable.UPDATE_SQL, new Object[]{ failedCount, System.currentTimeMillis(), id });
			}catch(Exception exp){
				L.e(exp.getMessage());				
			}finally{
				if (db!=null) {
					db.close();
				}
			}			
		}
	}

	/**
	 * Null or empty arrays do nothing. Otherwise all ids are removed in one statement built by
	 * makeDeleteSql.
	 */
	public static synchronized void delete(int[] ids){
		if(ids != null && ids.length > 0){
			SQLiteDatabase db = null;
			try{
				db = getInstance().getWritableDatabase();
				db.execSQL(AdvertTable.makeDeleteSql(ids));
			} catch(Exception exp){
				L.e(exp.getMessage());
			} finally{
				if (db!=null) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Deletes every row whose stored timestamp is strictly less than the cutoff. The cutoff must
	 * be in the same unit the rows were saved or updated with.
	 */
	public static synchronized void clearExpiredData(long timeStamp){
		SQLiteDatabase db = null;
		try{
			db = getInstance().getWritableDatabase();
			db.execSQL(AdvertTable.CLEAR_EXPIRED_DATA_SQL, new Object[]{ timeStamp });
		}catch(Exception exp){
			L.e(exp.getMessage());			
		}finally{
			if (db!=null) {
				db.close();
			}
		}
	}
	
	private static class AdvertTable{
		public static final String SELECT_JUST_NEW_DATA_SQL = "SELECT _id, url, failed_count, pv_id FROM t_ad_pv WHERE failed_count = 0 ORDER BY _id DESC LIMIT ? OFFSET 0;";
		public static final String SELECT_SQL = "SELECT _id, url, failed_count, pv_id FROM t_ad_pv LIMIT ? OFFSET 0;";
		public static final String INSERT_SQL = "INSERT INTO t_ad_pv(url, failed_count, timestamp, pv_id) VALUES(?,?,?,?)";
		public static final String UPDATE_SQL = "UPDATE t_ad_pv SET failed_count = ?, timestamp = ? WHERE _id = ?";
		public static final String CLEAR_EXPIRED_DATA_SQL = "DELETE FROM t_ad_pv WHERE timestamp < ?";
		/**
		 * The type column is created but none of these statements writes or reads it.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS t_ad_pv (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, failed_count INT NOT NULL, timestamp LONG, pv_id TEXT, type INT );";
		/**
		 * For example, ids {3, 7, 9} give "delete from t_ad_pv where _id in (3,7,9);". The ids are
		 * ints appended directly, so no placeholders are bound.
		 */
		public static String makeDeleteSql(int[] ids ){
			StringBuilder sb = new StringBuilder();
			sb.append("delete from t_ad_pv where _id in (");
			for(int i=0; i<ids.length;i++){
				sb.append(ids[i]);
				if(i<ids.length-1){
					sb.append(",");
				}
			}
			sb.append(");");
			String sql = sb.toString();
			L.d("advert db, make delete sql:" + sql);
			return sql;
		}
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    /**
     * Plain data holder. fetch fills _id, url, failedCount and pvId, while save reads url,
     * timeStamp and pvId.
     */
    public static class AdvertDBEntity{
        public int _id;
        public String url;
        public int failedCount;
        public long timeStamp;
        public String pvId;
        public int type;//预留
        @Override
        public String toString() {
            return "AdvertDBEntity{" +
                    "_id=" + _id +
                    ", url='" + url + '\'' +
                    ", failedCount=" + failedCount +
                    ", timeStamp=" + timeStamp +
                    ", pvId='" + pvId + '\'' +
                    ", type=" + type +
                    '}';
        }
    }
}
