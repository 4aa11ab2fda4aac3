/*
 * Keeps local video upload records in a SQLite table, t_content, one row per upload and keyed in
 * practice by the local file path. A lazily created singleton opens the database, and each access
 * method is synchronized, opens its own connection from that singleton and closes it in a finally
 * block. A record is inserted with addContent; updateContentOffset and updateVideoUrl then fill in
 * the resume offset and the final video URL; findContentByPath and findContentByStatus read
 * records back as CEntity objects.
 */
package com.calbedor.video.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.stroage.AHSQLiteOpenHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.video.utils.AHVideoLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentDB extends AHSQLiteOpenHelper{

	public static final String DB_NAME = "ahome_video.db";
	public static final int DB_VERSION = 1;
	/**
	 * Values for the type column and the status column; CEntity uses the same numbers.
	 */
	public static final int UPLOAD_TYPE_QINIU = 1;
    public static final int UPLOAD_TYPE_AUTOHOME = 2;
    public static final int STATUS_UPLOAD_NORMAL = 0;//0未完成
    public static final int STATUS_UPLOAD_SUCCESS = 1;//1上传成功

    private static ContentDB instance;
	
	private ContentDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
	
	/**
	 * Every data method calls this again instead of using this, so every access goes through the
	 * one shared helper.
	 */
	public static ContentDB getInstance() {
        if(instance == null)
        	instance =new ContentDB(PluginContext.getInstance().getContext());
        return instance;
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建视频表
		db.execSQL(createContentTableSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any rise in version runs the same migration, whatever the old version was.
		if(newVersion>oldVersion) {
            updataContentTableSQL(db);
        }
	}
	
	private static String createContentTableSQL() {
		StringBuilder sb = new StringBuilder();	
		sb.append("CREATE TABLE IF NOT EXISTS t_content (\n");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");
		sb.append("videoid VARCHAR(100), \n");
        sb.append("uploadurl VARCHAR(100), \n");
        sb.append("token VARCHAR(100), \n");
        sb.append("userid VARCHAR(100), \n");
        sb.append("title VARCHAR(100), \n");
        sb.append("offset VARCHAR(100), \n");
        sb.append("duration INTEGER DEFAULT(0), \n");//视频时长
        sb.append("filepath VARCHAR(200), \n");//本地视频路径
        sb.append("status INTEGER DEFAULT(0), \n");//0未完成；1上传成功
        sb.append("type INTEGER DEFAULT(0), \n");//1七牛；2汽车之家
        sb.append("imgpath VARCHAR(200) , \n");//视频封面路径
        sb.append("videourl VARCHAR(200) \n");//视频地址
        sb.append(");");
		Log.d("VideoPublisher",sb.toString());
		return sb.toString();
	}

    private void updataContentTableSQL(SQLiteDatabase db) {
        if(db != null) {
            // Renaming first keeps the old rows while t_content is recreated with the current
            // schema.
            db.execSQL("alter table t_content rename to _temp_t_content");
            db.execSQL(createContentTableSQL());
            // Each old row is copied with 0 and an empty string appended as its last two values,
            // so this relies on the old table having exactly two fewer columns than the new one,
            // in the same order.
            db.execSQL("insert into t_content select *,0,'' from _temp_t_content");
            db.execSQL("drop table _temp_t_content");
        }
    }
	
	/**
	 * Builds the schema for a separate t_upload table whose step column defaults to 0.
	 */
	private static String createProgressTableSQL() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS t_upload (\n");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");
		sb.append("cid VARCHAR(50), \n");
        sb.append("videoid VARCHAR(50), \n");
        sb.append("uploadurl VARCHAR(100), \n");
        sb.append("token VARCHAR(100), \n");
        sb.append("step INTEGER DEFAULT(0) \n");
		sb.append(");");
		return sb.toString();
	}
	
	/**
	 * 根据文件路径删除记录
	 * @param filepath
	 * @return
	 */
	protected synchronized boolean deleteContentByFilepath(String filepath) {
		// Removes every row with this path, not just one; returns false only if an exception was
		// thrown, so deleting a path with no rows still returns true.
		SQLiteDatabase db = null;
		boolean isSuc=false;
		try {
			db = ContentDB.getInstance().getWritableDatabase();
			db.execSQL(
					"delete from t_content where filepath=? ",
					new String[] { filepath });
			isSuc = true;			
			AHVideoLog.i("VideoPublisher","deleteContentByFilepath success");
		} catch (Exception e) {
			isSuc = false;
			e.printStackTrace();
		} finally {
			if(db != null){
                db.close();
            }
		}
		return isSuc;
	}
	
	
	/**
	 * 添加数据库
	 * @param content
	 * @return
	 */
	protected synchronized boolean addContent(CEntity content) {
		// The insert leaves offset and videourl NULL, and _id is assigned by AUTOINCREMENT; the
		// CEntity fields filesize, filename and filemd5 have no columns and are not stored.
		SQLiteDatabase db = null;
		boolean isSuc=false;
		try {
			db = ContentDB.getInstance().getWritableDatabase();
			db.execSQL(
					"insert into t_content(videoid,uploadurl,token,userid,title,duration,filepath,status , type , imgpath) values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] { content.videoid, content.uploadurl,
							content.token, content.userid, content.title,
							content.duration, content.filepath,content.status,content.type,content.imgfilepath });
			isSuc = true;
		} catch (Exception e) {
			isSuc = false;
			e.printStackTrace();
		} finally {
			if(db != null){
                db.close();
            }
		}
		return isSuc;
	}
	
	protected synchronized boolean updateContentOffset(long currentPos,String filepath) {
		SQLiteDatabase db = null;
		boolean isSuc=false;
        Log.d("VideoPublisher","db offset----->>>:"+currentPos);
		try {
			db = ContentDB.getInstance().getWritableDatabase();
			// The position is stored as text, for example 1048576 becomes "1048576", and every row
			// with this path is updated.
			db.execSQL(
					"update t_content set offset=? where filepath=?",
					new String[] { String.valueOf(currentPos), filepath });
			isSuc = true;
		} catch (Exception e) {
            isSuc = false;
            e.printStackTrace();
		} finally {
			if (db != null){
                db.close();
            }
		}
		return isSuc;
	}

    /**
     * Sets videourl on every row with this path; the result reflects only whether an exception
     * occurred, not how many rows matched.
     */
    protected synchronized boolean updateVideoUrl(String videourl,String filepath) {
        SQLiteDatabase db = null;
        boolean isSuc=false;
        try {
            db = ContentDB.getInstance().getWritableDatabase();
            db.execSQL(
                    "update t_content set videourl=? where filepath=?",
                    new String[] { videourl, filepath });
            isSuc = true;
            Log.d("VideoPublisher","db updateImgUrl----->>>:"+"success");
        } catch (Exception e) {
            isSuc = false;
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return isSuc;
    }

	/**
	 * Returns null both when no row has this path and when the query throws.
	 */
	protected synchronized CEntity findContentByPath(String filepath) {
		SQLiteDatabase db = null;
		CEntity entity = null;
		Cursor cursor = null;
		try {
			db = ContentDB.getInstance().getReadableDatabase();
			// Columns are listed in an explicit order, so the cursor indexes 0 to 12 below follow
			// this list, not the table's column order.
			String sql = "select _id,videoid,uploadurl,token,userid,title,duration,filepath,status,type " +
                    ", offset " +
                    ", videourl " +
                    ", imgpath " +
                    "from t_content where filepath = ?;";
			LogUtil.d("ContentDB", "findContentByCid, sql:" + sql);
			cursor = db.rawQuery(sql, new String[] { filepath });
			// only the first matching row is used
			if (cursor.moveToNext()) {
				entity = new CEntity();
				entity._id = cursor.getInt(0);
                entity.videoid = cursor.getString(1);
                entity.uploadurl = cursor.getString(2);
                entity.token = cursor.getString(3);
                entity.userid = cursor.getString(4);
                entity.title = cursor.getString(5);
                entity.duration = cursor.getInt(6);
                entity.filepath=cursor.getString(7);
                entity.status=cursor.getInt(8);
                entity.type = cursor.getInt(9);
                entity.offset = cursor.getString(10);
                entity.videourl = cursor.getString(11);
                entity.imgfilepath = cursor.getString(12);
            }
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(db != null){
                db.close();
            }
		}
		return entity;
	}

    /**
     * 查询本地文件为status的数据
     * @param status
     * @return
     */
	protected synchronized List<CEntity> findContentByStatus(int status) {
		// Returns an empty list, never null, when nothing matches or the query fails.
		List<CEntity> data = new ArrayList<CEntity>();
		CEntity entity = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = ContentDB.getInstance().getReadableDatabase();
			// Only the first nine columns are read, so type, offset, videourl and imgfilepath in
			// the returned entities keep their default values of 0 or null.
			String sql = "select _id,videoid,uploadurl,token,userid,title,duration,filepath,status from t_content where status = "+status+";";
			LogUtil.d("ContentDB", "getContentByStatus, sql:" + sql);
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				entity = new CEntity();
				entity._id = cursor.getInt(0);
                entity.videoid = cursor.getString(1);
                entity.uploadurl = cursor.getString(2);
                entity.token = cursor.getString(3);
                entity.userid = cursor.getString(4);
                entity.title = cursor.getString(5);
                entity.duration = cursor.getInt(6);
                entity.filepath=cursor.getString(7);
                entity.status=cursor.getInt(8);
                data.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
            if(db != null){
                db.close();
            }
        }
		return data;
	}
	
    /**
     * Serializable so a record can be passed as a whole between components; each field maps to a
     * t_content column except filesize, filename and filemd5, which exist only in memory.
     */
    public static class CEntity implements Serializable {
        public int _id;
        public String videoid;  //视频id
        public String uploadurl; //上传地址
        public String token;  //秘钥
        public String userid;
        public String title;
        public String offset; //偏移量
        public int duration; //时长
        public long filesize; //文件大小
        public String filepath; //文件本地路径
        public String imgfilepath; //文件图片本地路径
        public String filename; //文件名
        public String filemd5; //md5值
        public int type;//1七牛；2汽车之家
        public int status;//0未完成；1上传成功
        public String videourl; //视频文件地址
    }
}
