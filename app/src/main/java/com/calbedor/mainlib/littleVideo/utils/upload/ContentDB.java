/*
 * Keeps one SQLite row in t_content per video to be uploaded, found again by its local file path.
 * Each row records the server ids, upload URL, tokens, title, text resume offset, status, video
 * URL and cover-image fields. A lazily created singleton opens the database. Every data method is
 * synchronized, opens the database through that singleton, runs one statement and closes it again.
 * Instead of throwing, these methods report errors by returning false, null or an empty list.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calbedor.lvsupportlib.LvSupportConfig;
import com.calbedor.lvsupportlib.utils.LvLog;
import com.calbedor.mainlib.common.stroage.AHSQLiteOpenHelper;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentDB extends AHSQLiteOpenHelper {
	public static final String DB_NAME = "ahome_video.db";
	/**
	 * At version 2 the table has the four image_* columns: fresh installs get them in onCreate,
	 * and version 1 databases gain them in onUpgrade.
	 */
	public static final int DB_VERSION = 2;

	/**
	 * Values for the status column; 0 is also that column's default.
	 */
	public static final int STATUS_UPLOAD_NORMAL = 0;
	public static final int STATUS_UPLOAD_SUCCESS = 1;

	/**
	 * Values for the type column, whose default of 0 matches neither of them.
	 */
	public static final int UPLOAD_TYPE_QINIU = 1;
	public static final int UPLOAD_TYPE_AUTOHOME = 2;

	private static ContentDB instance;

	private ContentDB(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Created on first call with the context held by LvSupportConfig, so that config must already
	 * have a context.
	 */
	public static ContentDB getInstance() {
		if (instance == null) {
			instance = new ContentDB(LvSupportConfig.getInstance().getContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates t_content with every column already present, so a fresh install needs no upgrade
		// step.
		db.execSQL(createContentTableSQL());
	}

    /**
     * 数据库升级
     */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 增量更新
		if(oldVersion == 1){
            // Going from version 1 adds the four image columns with ALTER TABLE; any other
            // oldVersion leaves the schema as it is.
            addImageUploadColum(db);
		}
	}

	private static String createContentTableSQL() {
		StringBuilder table = new StringBuilder();
		table.append("CREATE TABLE IF NOT EXISTS t_content (\n");
		table.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");
		table.append("videoid VARCHAR(100), \n");
		table.append("uploadurl VARCHAR(100), \n");
		table.append("token VARCHAR(100), \n");
		table.append("userid VARCHAR(100), \n");
		table.append("title VARCHAR(100), \n");
		// offset is a text column, so resume offsets are written and read back as decimal strings.
		table.append("offset VARCHAR(100), \n");
		table.append("duration INTEGER DEFAULT(0), \n");
		table.append("filepath VARCHAR(200), \n");
		table.append("status INTEGER DEFAULT(0), \n");
		table.append("type INTEGER DEFAULT(0), \n");
		table.append("imgpath VARCHAR(200) , \n");
		table.append("videourl VARCHAR(200), \n");
        table.append("image_show_url TEXT, \n");
        table.append("image_source TEXT, \n");
        table.append("image_upload_url TEXT, \n");
        table.append("image_token TEXT \n");
		table.append(");");
		Log.d("VideoPublisher", table.toString());
		return table.toString();
	}

    /**
     * 数据库升级
     */
	private void updataContentTableSQL(SQLiteDatabase db) {
		if(db == null){
			return ;
		}
		db.execSQL("alter table t_content rename to _temp_t_content");
		db.execSQL(createContentTableSQL());//创建新表
		db.execSQL("insert into t_content select *,0,'' from _temp_t_content");//将旧表数据转入新表
		db.execSQL("drop table _temp_t_content");//删除临时表
	}

    /**
     * 增加上传封面的字段
     */
	private void addImageUploadColum(SQLiteDatabase db) {
		if(db == null){
			return;
		}
		db.execSQL("alter table t_content add image_show_url TEXT");
		db.execSQL("alter table t_content add image_source TEXT");
		db.execSQL("alter table t_content add image_upload_url TEXT");
		db.execSQL("alter table t_content add image_token TEXT");
	}

	private static String createProgressTableSQL() {
		StringBuilder table = new StringBuilder();
		table.append("CREATE TABLE IF NOT EXISTS t_upload (\n");
		table.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");
		table.append("cid VARCHAR(50), \n");
		table.append("videoid VARCHAR(50), \n");
		table.append("uploadurl VARCHAR(100), \n");
		table.append("token VARCHAR(100), \n");
		table.append("step INTEGER DEFAULT(0) \n");
		table.append(");");
		return table.toString();
	}

	protected synchronized boolean deleteContentByFilepath(String filepath) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = ContentDB.getInstance().getWritableDatabase();
			// Removes every row with this path. When no row matches, the method still returns
			// true.
			db.execSQL("delete from t_content where filepath=? ", new String[] { filepath });
			result = true;
			AHVideoLog.i("VideoPublisher", "deleteContentByFilepath success");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}

	protected synchronized boolean addContent(CEntity entity) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = ContentDB.getInstance().getWritableDatabase();
			// offset and videourl are not inserted, so they stay null until updateContentOffset
			// and updateVideoUrl fill them. _id comes from AUTOINCREMENT, and entity.imgfilepath
			// goes into the imgpath column.
			db.execSQL(
                    "insert into t_content(videoid, uploadurl, token, userid, title, duration, filepath, status, type, imgpath, image_show_url, image_source, image_upload_url, image_token) values(?,?,?,?,?,?,?,?,?,?, ?, ?, ?, ?)",
					new Object[] { entity.videoid, entity.uploadurl, entity.token, entity.userid, entity.title,
							entity.duration, entity.filepath, entity.status, entity.type, entity.imgfilepath, entity.imageShowUrl, entity.imageSource, entity.imageUploadUrl, entity.imageToken });
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}

	protected synchronized boolean updateContentOffset(long offset, String filepath) {
		boolean result = false;
		SQLiteDatabase db = null;
		Log.d("VideoPublisher", "db offset----->>>:"+offset);
		try {
			db = ContentDB.getInstance().getWritableDatabase();
			// The offset is bound as text, so 1048576 is stored as "1048576", matching the VARCHAR
			// column and the String field in CEntity. Every row with this path is updated.
			db.execSQL("update t_content set offset=? where filepath=?", new String[] { String.valueOf(offset), filepath });
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}

	protected synchronized boolean updateVideoUrl(String videoUrl, String filepath) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = ContentDB.getInstance().getWritableDatabase();
			// Every row with this path gets the URL. true means only that no exception was thrown,
			// not that a row matched.
			db.execSQL("update t_content set videourl=? where filepath=?", new String[] { videoUrl , filepath });
			Log.d("VideoPublisher", "db updateImgUrl----->>>: success");
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}

	protected synchronized CEntity findContentByPath(String filepath) {
		CEntity b = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = ContentDB.getInstance().getReadableDatabase();
			// The order of this select list sets the cursor indexes read below, which is why
			// offset is at index 10 although the table declares it earlier. A new column must be
			// appended here and read at the next index.
			String sql = "select _id,videoid,uploadurl,token,userid,title,duration,filepath,status,type , offset " +
					", videourl, imgpath, image_show_url, image_source, image_upload_url, image_token from t_content where filepath = ?;";
			LvLog.d("ContentDB", "findContentByCid, sql:" + sql);
			cursor = db.rawQuery(sql, new String[] { filepath });
			// Only the first matching row is read. No match returns null, and an error also
			// returns null.
			if (cursor.moveToNext()) {
				b = new CEntity();
				b._id = cursor.getInt(0);
				b.videoid = cursor.getString(1);
				b.uploadurl = cursor.getString(2);
				b.token = cursor.getString(3);
				b.userid = cursor.getString(4);
				b.title = cursor.getString(5);
				b.duration = cursor.getInt(6);
				b.filepath = cursor.getString(7);
				b.status = cursor.getInt(8);
				b.type = cursor.getInt(9);
				b.offset = cursor.getString(10);
				b.videourl = cursor.getString(11);
				b.imgfilepath = cursor.getString(12);
				b.imageShowUrl = cursor.getString(13);
				b.imageSource = cursor.getString(14);
				b.imageUploadUrl = cursor.getString(15);
				b.imageToken = cursor.getString(16);
			}
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return b;
	}

	protected synchronized List<CEntity> findContentByStatus(int status) {
		List<CEntity> list = new ArrayList<CEntity>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = ContentDB.getInstance().getReadableDatabase();
			// Only nine columns are selected, so type, offset, videourl, imgfilepath and the image
			// fields keep their defaults of 0 or null in the returned entities.
			String sql = "select _id,videoid,uploadurl,token,userid,title,duration,filepath,status from t_content where status = " + status + ";";
			LvLog.d("ContentDB", "getContentByStatus, sql:" + sql);
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				CEntity b = new CEntity();
				b._id = cursor.getInt(0);
				b.videoid = cursor.getString(1);
				b.uploadurl = cursor.getString(2);
				b.token = cursor.getString(3);
				b.userid = cursor.getString(4);
				b.title = cursor.getString(5);
				b.duration = cursor.getInt(6);
				b.filepath = cursor.getString(7);
				b.status = cursor.getInt(8);
				list.add(b);
			}
		} catch (Exception e) {
			// When an error occurs partway through, the entities read before it stay in the
			// returned list.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * In-memory form of one t_content row, filled by the find methods and read by addContent.
	 */
	public static class CEntity implements Serializable {
		public int _id;
		public String videoid;
		public String uploadurl;
		public String token;
		public String userid;
		public String title;
		public int duration;
		public String filepath;
		/**
		 * Resume offset as text; it is null until updateContentOffset has run for this path.
		 */
		public String offset;
		public int status;
		public int type;
		public String videourl;
		/**
		 * Maps to the imgpath column.
		 */
		public String imgfilepath;

		/**
		 * No column holds these three fields and no method here reads or writes them, so they
		 * exist only in memory.
		 */
		public String filename;
		public String filemd5;
		public long filesize;

		public String imageShowUrl;
		public String imageSource;
		public String imageUploadUrl;
		public String imageToken;
	}
}
