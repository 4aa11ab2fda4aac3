/*
 * Stores and reads post, reply and car-review drafts in one SQLite table, roughdraft, through the
 * database helper that BaseDb provides, with one shared instance for the whole app. Saving a draft
 * removes any row with the same draftId and then inserts a fresh row, so a second save replaces
 * the first rather than adding a second copy. The type column tells draft kinds apart; addKoubei
 * and addPrice and their readers and deleters pin it to 8 and 9, while the other savers take it
 * from the caller. Readers hand back strings, fixed-size string arrays or DraftsEntity objects.
 * Exceptions are caught inside each method, so a failure shows up only as an empty or default
 * result.
 */
package com.miravex.autohome.common.helper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miravex.autohome.business.user.owner.bean.DraftsEntity;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RoughDraftDb extends BaseDb {
	private static RoughDraftDb mRoughDraftDb = null;

	private RoughDraftDb() {
	}

	/**
	 * Creates the instance on first call; synchronized so two threads calling at once cannot each
	 * build their own.
	 */
	public synchronized static RoughDraftDb getInstance() {
		if (mRoughDraftDb == null) {
			mRoughDraftDb = new RoughDraftDb();
		}
		return mRoughDraftDb;
	}

	/**
	 * 
	 * @param strDraftID
	 *            草稿id
	 * @param strTitle
	 *            论坛标题
	 * @param strBbsType
	 *            bbs 类别
	 * @param strBbsId
	 *            bbs 对应id
	 * @param strT
	 *            Title 帖子标题
	 * @param strContent
	 *            帖子
	 */
	public void addTopic(String strDraftID, String strTitle, String strBbsType, String strBbsId, String strT, String strContent, String time, int type,
			String location, double lat, double lon) {
		// Drafts saved here get isnewdata=1 and the current clock time rather than a caller value,
		// so getAllTopic lists the latest save first.
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		try {
			String strTime = DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			// Clears every row with this draftId, whatever its type, so after a successful insert
			// exactly one row holds the id.
			sql = "delete from roughdraft where draftId=?";
			db.execSQL(sql, new String[] { strDraftID });
			sql = "insert into roughdraft(draftId,bbsTitle,bbsType,bbsId,title,content,time,type,isnewdata,location,lat,lon) values(?,?,?,?,?,?,?,?,1,?,?,?)";
			// Numeric arguments become text before binding, e.g. type 3 becomes "3" and lat 39.9
			// becomes "39.9".
			db.execSQL(sql, new String[] { strDraftID, strTitle, strBbsType, strBbsId, strT, strContent, strTime, String.valueOf(type), location,
					lat + "", lon + "" });
		} catch (Exception e) {
		}
	}

	public void addKoubei(String carId, String seriesname, String specname, String koubeicontent) {
		String cartypename;
		// Uses the fixed placeholder title when either name part is null or empty; otherwise joins
		// them with no separator, e.g. "A" and "B" give "AB".
		if (seriesname == null || specname == null || seriesname.isEmpty() || specname.isEmpty()) {
			cartypename = "未填写车型名称";
		} else {
			cartypename = seriesname + specname;
		}
		LogUtil.i(getClass().getSimpleName(), carId + " " + cartypename + " " + koubeicontent);
		String time = DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		int type = 8;
		// Removes only the earlier type 8 row for this carId, so a type 9 row saved by addPrice
		// under the same id stays in place.
		deleteKoubei(carId);
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		try {
			// Only five columns are written, so bbsTitle, isnewdata, location and the other
			// columns keep their table defaults.
			sql = "insert into roughdraft(draftId,type,title,content,time)values(?,?,?,?,?)";
			db.execSQL(sql, new String[] { carId, type + "", cartypename, koubeicontent, time });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addPrice(String carId, String seriesname, String specname, String koubeicontent) {
		String cartypename;
		if (seriesname == null || specname == null || seriesname.isEmpty() || specname.isEmpty()) {
			cartypename = "未填写车型名称";
		} else {
			cartypename = seriesname + specname;
		}
		String time = DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		int type = 9;
		// Same flow as addKoubei but keyed on type 9, so the two kinds of draft for one car are
		// stored and replaced independently.
		deletePrice(carId);
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		try {
			sql = "insert into roughdraft(draftId,type,title,content,time)values(?,?,?,?,?)";
			db.execSQL(sql, new String[] { carId, String.valueOf(type), cartypename, koubeicontent, time });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPriceContent(String draftid) {
		String content = "";
		SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
		String sql = "";
		Cursor cursor = null;
		try {
			// Filtering on type 9 keeps a type 8 row under the same id from being returned here.
			sql = "select content from roughdraft where draftId=? and type = ?";
			cursor = db.rawQuery(sql, new String[] { draftid, "9" });
			// Reads only the first matching row; returns "" when there is none or when the query
			// fails.
			if (cursor.moveToNext()) {
				content = cursor.getString(cursor.getColumnIndex("content"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor here only when an exception skipped the close inside the try
			// block.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return content;
	}

	public void deleteKoubei(String carId) {
		try {
			SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
			// Both draftId and type must match, so rows of other types with this id are untouched.
			String sql = "delete from roughdraft where draftId=? and type = ?";
			int type = 8;
			db.execSQL(sql, new String[] { carId, type + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deletePrice(String carId) {
		try {
			SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
			String sql = "delete from roughdraft where draftId=? and type = ?";
			int type = 9;
			db.execSQL(sql, new String[] { carId, type + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getKoubeiContent(String draftid) {
		String content = "";
		SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select content from roughdraft where draftId=? and type = ?";
			// Counterpart of getPriceContent for type 8 rows; returns "" when nothing matches.
			cursor = db.rawQuery(sql, new String[] { draftid, "8" });
			if (cursor.moveToNext()) {
				content = cursor.getString(cursor.getColumnIndex("content"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return content;
	}

	public boolean isExistOldData(String strDraftNumber) {
		boolean result = false;
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		Cursor cursor = null;
		try {
			// Matches on draftId alone, so a row of any type counts; the loop just records that at
			// least one row came back.
			sql = "select draftId from roughdraft where draftId=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(strDraftNumber) });
			while (cursor.moveToNext()) {
				result = true;
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 添加回复
	 * 
	 * @param strDraftID
	 *            草稿id
	 * @param strTopicId
	 *            主贴id
	 * @param strBbsType
	 *            bbs 类型
	 * @param strBbsTitle
	 *            bbstitle
	 * @param strBbsId
	 *            bbsid
	 * @param nFloor
	 *            楼层
	 * @param strContent
	 *            回复内容
	 * @param time
	 *            草稿保存时间
	 * @param type
	 *            草稿类型
	 * @param strTargetReplyId
	 *            target 回复id
	 * @param strReplyName
	 *            target 回复人
	 * @param strLocation
	 *            位置
	 * @param lat
	 *            lat 纬度
	 * @param lon
	 *            lon 经度
	 */
	public void addTopicReply(String strDraftID, String strTopicId, String strBbsType, String strBbsTitle, String strBbsId, int nFloor,
			String strContent, String time, int type, String strTargetReplyId, String strReplyName, String strLocation, double lat, double lon) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		try {
			String strTime = DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			// Same replace-by-draftId step as addTopic, applied before the reply row is written.
			sql = "delete from roughdraft where draftId=?";
			db.execSQL(sql, new String[] { strDraftID });
			sql = "insert into roughdraft(draftId,bbsTitle,bbsType,bbsId,content,time,type,topicId,floor,targetReplyId,replyName,isnewdata,location,lat,lon) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?,1,?,?,?)";
			// topicId holds the parent post id and floor the floor number as text, e.g. 12 becomes
			// "12"; isnewdata is set to 1.
			db.execSQL(sql, new String[] { strDraftID, strBbsTitle, strBbsType, strBbsId, strContent, strTime, type + "", strTopicId, nFloor + "",
					strTargetReplyId, strReplyName, strLocation, lat + "", lon + "" });
		} catch (Exception e) {
		}
	}

	/**
	 * 修改发帖草稿
	 * 
	 * @param strDraftID
	 *            草稿id
	 * @param strContent
	 *            草稿内容
	 */
	public void updateTopic(String strDraftID, String strContent) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		String time = DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		try {
			// Changes every row with this draftId regardless of type and refreshes its time; when
			// no row matches nothing is inserted, so the draft must already have been saved.
			sql = "update roughdraft set content=? ,time=? ,isnewdata=1 where draftId=?";
			// Appending "" turns a null content or id into the text "null" before binding.
			db.execSQL(sql, new String[] { strContent + "", time, strDraftID + "" });
		} catch (Exception e) {
		}
	}

	public void addArticleReply(String strDraftID, String strArticleId, String strTargetReplyId, String strContent, String strBbsTitle,
			String time, String strType, String strReplyName) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		try {
			sql = "delete from roughdraft where draftId=?";
			db.execSQL(sql, new String[] { strDraftID });
			String strTime = DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			// The article id goes into the topicId column, which is the column getArticleInfo
			// filters on together with targetReplyId and type.
			sql = "insert into roughdraft(draftId,bbsTitle,content,time,type,topicId,targetReplyId,replyName,isnewdata) "
					+ "values(?,?,?,?,?,?,?,?,1)";
			db.execSQL(sql, new String[] { strDraftID, strBbsTitle, strContent, strTime, strType, strArticleId, strTargetReplyId, strReplyName });
		} catch (Exception e) {
		}
	}

	public void addArticleReplyForPic(String strDraftID, String strArticleId, String strTargetReplyId, String strContent, String strBbsTitle,
			String time, String strType, String strReplyName, String strPicUrl) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		try {
			sql = "delete from roughdraft where draftId=?";
			db.execSQL(sql, new String[] { strDraftID });
			String strTime = DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			// Same replace-then-insert as addArticleReply with the extra picUrl column, which
			// getAllTopic and getTopic read back.
			sql = "insert into roughdraft(draftId,bbsTitle,content,time,type,topicId,targetReplyId,replyName,isnewdata,picUrl) "
					+ "values(?,?,?,?,?,?,?,?,1,?)";
			db.execSQL(sql, new String[] { strDraftID, strBbsTitle, strContent, strTime, strType, strArticleId, strTargetReplyId, strReplyName,
					strPicUrl });
		} catch (Exception e) {
		}
	}

	/**
	 * 删除草稿
	 */
	public void deleteTopicNew(String strDraftID) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			// Deletes every row carrying this draftId, across all types.
			String sql = "delete from roughdraft where draftId=?";
			db.execSQL(sql, new String[] { strDraftID });
		} catch (Exception e) {
		}
	}

	/**
	 * 删除草稿
	 */
	public void deleteArticleReplyNew(String strDraftID) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			// Same statement as deleteTopicNew: all rows with the draftId go, of any type.
			String sql = "delete from roughdraft where draftId=?";
			db.execSQL(sql, new String[] { strDraftID });
		} catch (Exception e) {
		}
	}

	/**
	 * 草稿箱count
	 */
	public int getCount() {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		Cursor cursor = null;
		int count = 0;
		try {
			// count(1) yields a single row holding the total number of drafts of all types.
			sql = "select count(1) from roughdraft ";
			cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 发新帖草稿箱
	 */
	public String[] getTopicNew(String strDraftID) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		// Slots follow the select order: 0 bbsId, 1 title, 2 content, 3 isnewdata, 4 location, 5
		// lat, 6 lon; with no matching row every slot stays null.
		String[] dataRef = new String[7];
		Cursor cursor = null;
		try {
			sql = "select bbsId,title,content,isnewdata,location,lat,lon from roughdraft where draftId=?";
			cursor = db.rawQuery(sql, new String[] { strDraftID });
			// If several rows share the draftId, the last one read overwrites the earlier values.
			while (cursor.moveToNext()) {
				dataRef[0] = cursor.getString(0);
				dataRef[1] = cursor.getString(1);
				dataRef[2] = cursor.getString(2);
				// isnewdata comes back as text, e.g. "1" for a draft written by one of the add
				// methods.
				dataRef[3] = cursor.getInt(3) + "";
				dataRef[4] = cursor.getString(4);
				dataRef[5] = cursor.getDouble(5) + "";
				dataRef[6] = cursor.getDouble(6) + "";
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return dataRef;
	}

	/**
	 * 修改发帖草稿
	 * 
	 * @param strDraftID
	 *            草稿id
	 * @param strContent
	 *            草稿内容
	 */
	public void updateTopicFor470(String strDraftID, String strContent) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		try {
			// Like updateTopic but leaves time unchanged, so the draft keeps its place in the
			// time-ordered list.
			sql = "update roughdraft set content=? ,isnewdata=1 where draftId=?";
			db.execSQL(sql, new String[] { strContent + "", strDraftID + "" });
		} catch (Exception e) {
		}
	}

	/**
	 * 帖子回复
	 */
	public String[] getReplyInfoNew(String strDraftID) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		// Slots: 0 content, 1 isnewdata, 2 location, 3 lat, 4 lon, all as text; slots stay null
		// when no row matches.
		String[] dataRef = new String[5];
		Cursor cursor = null;
		try {
			sql = "select content,isnewdata,location,lat,lon from roughdraft where draftId=?";
			cursor = db.rawQuery(sql, new String[] { strDraftID });
			while (cursor.moveToNext()) {
				dataRef[0] = cursor.getString(0);
				dataRef[1] = cursor.getInt(1) + "";
				dataRef[2] = cursor.getString(2);
				dataRef[3] = cursor.getDouble(3) + "";
				dataRef[4] = cursor.getDouble(4) + "";
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return dataRef;
	}

	/**
	 * 获取图文回复
	 * 
	 * @param articleId
	 *            文章id
	 * @param targetReplyId
	 *            被回复id
	 */
	public String getArticleInfo(String articleId, String targetReplyId, String type) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		Cursor cursor = null;
		String dataRef = "";
		try {
			// Looks the draft up by article, target reply and type instead of by draftId; the last
			// matching row's content wins, and "" is returned when none match.
			sql = "select content from roughdraft where topicId=? and targetReplyId=? and type=?";
			cursor = db.rawQuery(sql, new String[] { articleId, targetReplyId, type });
			while (cursor.moveToNext()) {
				dataRef = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return dataRef;
	}

	public List<DraftsEntity> getAllTopic() {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		Cursor cursor = null;
		List<DraftsEntity> dataRef = new ArrayList<DraftsEntity>();
		try {
			sql = "select title,content,bbsTitle,bbsType,bbsId,time,type,topicId,floor,targetReplyId,replyName,draftId "
					+ ",picUrl,isnewdata from roughdraft order by time desc";
			cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				// One entity per row; draftId is exposed through setId and isnewdata is copied
				// too.
				DraftsEntity temp = new DraftsEntity();
				temp.setTitle(cursor.getString(0));
				temp.setContent(cursor.getString(1));
				temp.setBbsTitle(cursor.getString(2));
				temp.setBbsType(cursor.getString(3));
				temp.setBbsID(cursor.getString(4));
				temp.setTime(cursor.getString(5));
				temp.setType(cursor.getInt(6));
				temp.setTopicId(cursor.getString(7));
				temp.setFloor(cursor.getInt(8));
				temp.setTargetReplyId(cursor.getString(9));
				temp.setReplyName(cursor.getString(10));
				temp.setId(cursor.getString(11));
				temp.setPicUrl(cursor.getString(12));
				temp.setIsnewdata(cursor.getInt(13));
				dataRef.add(temp);
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return dataRef;
	}

	/**
	 * 通过草稿id 获取草稿
	 */
	public DraftsEntity getTopic(String strDraftID) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		Cursor cursor = null;
		// Built before the query, so the caller gets an empty entity rather than null when the
		// draft is missing or the query fails.
		DraftsEntity dataRef = new DraftsEntity();
		try {
			sql = "select title,content,bbsTitle,bbsType,bbsId,time,type,topicId,floor,targetReplyId,replyName,draftId "
					+ ",picUrl from roughdraft where draftId=? order by time desc";
			cursor = db.rawQuery(sql, new String[] { strDraftID });
			// With the descending time order and a plain overwrite loop, if several rows share the
			// id the fields end up taken from the oldest of them; isnewdata is not read here,
			// unlike getAllTopic.
			while (cursor.moveToNext()) {
				dataRef.setTitle(cursor.getString(0));
				dataRef.setContent(cursor.getString(1));
				dataRef.setBbsTitle(cursor.getString(2));
				dataRef.setBbsType(cursor.getString(3));
				dataRef.setBbsID(cursor.getString(4));
				dataRef.setTime(cursor.getString(5));
				dataRef.setType(cursor.getInt(6));
				dataRef.setTopicId(cursor.getString(7));
				dataRef.setFloor(cursor.getInt(8));
				dataRef.setTargetReplyId(cursor.getString(9));
				dataRef.setReplyName(cursor.getString(10));
				dataRef.setId(cursor.getString(11));
				dataRef.setPicUrl(cursor.getString(12));
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return dataRef;
	}

	/**
	 * 删除全部草稿
	 */
	public void deleteAllDrafts() {
		SQLiteDatabase myDataBase = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			// Empties the whole table, every type included.
			myDataBase.execSQL("delete from roughdraft");
		} catch (Exception e) {
		}
	}

	/**
	 * 删除除指定草稿id 以外的全部草稿
	 */
	public void deleteDrafts(String noDeleteDraftIds) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "";
		try {
			// The argument is inserted as raw SQL text, so the caller must pass a ready list of
			// literals, e.g. "'a','b'" gives "not in ('a','b')" and keeps only those two drafts.
			sql = "delete from roughdraft where draftId not in (" + noDeleteDraftIds + ")";
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}
}
