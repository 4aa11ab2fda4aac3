/*
 * Caches private-letter messages per correspondent (replyerid) in the PLSessionList table through
 * a lazily created singleton. Inserts run inside a transaction that first trims the cache. Rows of
 * the same replyerid beyond 50 are removed oldest-first by _id. When 20 or more correspondents are
 * cached, every row of the correspondent whose newest row is oldest is dropped. Reads return one
 * correspondent's rows in insertion order, updates rewrite isinterest or the status, time and id
 * of matched rows, and getMinMsgId yields a value below every negative messageid stored.
 */
package com.miravex.autohome.common.helper.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionListDBEntity;

import java.util.ArrayList;

public class PrivateLetterSessionListDB extends BaseDb{
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static PrivateLetterSessionListDB sPLSessionListDBSingleton = null;//单例
	// 好友对应最大缓存数据
	private static final int MAX_CACHE_DATA_BY_FRIENDID = 50;
	
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized PrivateLetterSessionListDB getInstance() {
		if (sPLSessionListDBSingleton == null) {
			sPLSessionListDBSingleton = new PrivateLetterSessionListDB();
		}

		return sPLSessionListDBSingleton;
	}
	
	private PrivateLetterSessionListDB(){}

	/**
	 * 处理数据添加前的一些准备工作，如删除每个好友对应的超过最大缓存数的数据、
	 * 又如删除超过最大缓存好友个数的好友数据
	 */
	private void preInsertData(int replyerid, int count) {
		// 如果好友对应的数据超过了最大缓存数,删除掉最早插入的数据
		if (count > 0) {
			// Removes the count rows with the smallest _id for this replyerid; a count of zero or
			// less means the new rows fit under the limit.
			deleteOldData(replyerid, count);
		}
		// 检查好友个数是否超过了最大的限制
		int[] iArr = getminPrimaryIdAndCountByReplyerId();
		if (iArr.length == 2
				) {
			// On an empty table both entries are 0, so nothing is deleted.
			int friendCount = iArr[0];
			int replyerId = iArr[1];
			
			// The count is taken before the new rows go in, and the correspondent removed can be
			// the same replyerid being inserted.
			if (friendCount >= 20) {
				deleteDataByReplyerId(replyerId);
			}
		}
	}

	/**
	 * 插入数据集合
	 */
	public void insertList(int replyerid,
			ArrayList<PrivateLetterSessionListDBEntity> enArrayList)
			throws SQLException {
		int arrSize = 0;
		if (enArrayList != null) {
			arrSize = enArrayList.size();
		}
		// A null or empty list returns without opening the database.
		if (arrSize > 0) {
			SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
			// If anything throws before setTransactionSuccessful, endTransaction rolls the
			// transaction back.
			db.beginTransaction();
			// Example: 48 rows cached and 5 arriving give count 3, so the 3 oldest go and 50
			// remain. A batch of 60 with 10 cached gives count 20, which removes all 10 old rows
			// and leaves 60.
			try {
				// 先计算出该好友的数据已添加的条数
				int localCount = getLocalcountByFriendID(replyerid);
				// 然后计算出，如果正式插入该好友的返回数据后，需要删除多少条数据
				int count = localCount + arrSize
						- MAX_CACHE_DATA_BY_FRIENDID;
				// 做相应的删除工作
				preInsertData(replyerid, count);

				for (int i = 0; i < enArrayList.size(); i++) {
					PrivateLetterSessionListDBEntity dbEntity = enArrayList.get(i);
					String strTime = dbEntity.getMsgTime();
					// 10 位秒级时间戳转换为毫秒
					if (strTime != null
							&& strTime.length() == 10) {
						// Example: "1700000000" becomes "1700000000000". Other lengths are stored
						// unchanged, and a 10-character value that is not a number throws
						// NumberFormatException, which aborts the whole batch.
						strTime = String.valueOf(
								Long.parseLong(strTime)
										* 1000L);
					}
					StringBuilder builder = new StringBuilder();
					builder.append("insert into ")
							// 暂存数据的表名
							.append("PLSessionList")
							.append("(").append("userid,")
							.append("replyerid,")
							.append("messageid,")
							.append("messagetime,")
							.append("messagestatus,")
							.append("messagetype,")
							.append("content,")
							.append("img,")
							.append("voice,")
							.append("isinterest,")
							.append("source) ")
							.append("values(?,?,?,?,?,?,?,?,?,?,?)");
					String sql = builder.toString();
					// The bind order follows the column list above, with isinterest and source
					// last.
					db.execSQL(sql, new Object[] { dbEntity.getUserId(),
							dbEntity.getReplyerId(), dbEntity.getMessageId(),
							strTime,
							dbEntity.getMsgStatus(), dbEntity.getMsgType(),
							dbEntity.getContent(), dbEntity.getImg(),
							dbEntity.getVoice(),dbEntity.getIsinterest(),
							dbEntity.getSource() });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 删除数据集合
	 */
	public void deleteDataList(ArrayList<Integer> enArrayList)
			throws SQLException {
		int arrSize = 0;
		if (enArrayList != null) {
			arrSize = enArrayList.size();
		}
		if (arrSize > 0) {
			SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				// Each id deletes every row carrying that messageid. A null element fails when it
				// is unboxed, and the transaction is then rolled back.
				for (int i = 0; i < enArrayList.size(); i++) {
					Integer msgId = enArrayList.get(i);
					deleteData( msgId);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 根据好友 Id 获取某个好友的缓存数据
	 */
	public ArrayList<PrivateLetterSessionListDBEntity> displaylocalData(
			int replyerid) throws SQLException {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql;
		Cursor cursor = null;
		ArrayList<PrivateLetterSessionListDBEntity> items = new ArrayList<PrivateLetterSessionListDBEntity>();
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("select ").append("userid,")
					.append("replyerid,")
					.append("messageid,")
					.append("messagetime,")
					.append("messagestatus,")
					.append("messagetype,")
					.append("content,")
					.append("img,")
					.append("voice,")
					.append("source,")
					.append("isinterest ")
					.append("from ").append("PLSessionList")
					.append(" where ").append(
							"replyerid=?")
					.append("order by _id asc");
			sql = builder.toString();

			cursor = db.rawQuery(sql,
					new String[] { String.valueOf(replyerid) });

			// The select list puts source before isinterest, so indexes 9 and 10 follow that order
			// rather than the insert column order.
			PrivateLetterSessionListDBEntity enEntity = null;
			while (cursor.moveToNext()) {
				enEntity = new PrivateLetterSessionListDBEntity();
				enEntity.setUserId(cursor.getInt(0));
				enEntity.setReplyerId(cursor.getInt(1));
				enEntity.setMessageId(cursor.getInt(2));
				enEntity.setMsgTime(cursor.getString(3));
				enEntity.setMsgStatus(cursor.getInt(4));
				enEntity.setMsgType(cursor.getInt(5));
				enEntity.setContent(cursor.getString(6));
				enEntity.setImg(cursor.getString(7));
				enEntity.setVoice(cursor.getString(8));
				enEntity.setSource(cursor.getInt(9));
				enEntity.setIsinterest(cursor.getInt(10));
				items.add(enEntity);
			}
			// Closed here on success, and the finally block closes it if reading threw first.
			cursor.close();

			return items;
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

	/**
	 * 删除本地好友表的所有数据
	 */
	public void clearData() throws SQLException {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		// Empties the table for every correspondent, without a transaction.
		String sql = "delete from " + "PLSessionList";
		db.execSQL(sql);
	}

	/**
	 * 由于好友对应的[私信数据]记录条数超过了最大的缓存数，删除最先插入的数据
	 */
	public void deleteOldData(int replyerid, int count) throws SQLException {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		// The subquery uses limit 0,count to pick the count smallest _id rows of this replyerid; a
		// count above the row count deletes all of them. SQLite reads a negative limit as no
		// limit, so a negative count removes every row of the replyerid; preInsertData only passes
		// a positive count.
		String sql = "delete from " + "PLSessionList"
				+ " where " + "_id in (select _id from "
				+ "PLSessionList" + " where "
				+ "replyerid" + "=? " + " order by _id asc"

				+ " limit " + 0 + "," + count + ")";

		db.execSQL(sql, new Object[] { replyerid });
	}

	/**
	 * 删除数据
	 */
	public void deleteData(int msgId) throws SQLException {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "delete from " + "PLSessionList" + " where "
				+ "messageid" + "=? ";
		db.execSQL(sql, new Object[] { msgId });
	}

	/**
	 * 根据 Id 获取某个好友的缓存数据的记录条数
	 */
	public int getLocalcountByFriendID(int replyerid) throws SQLException {
		// count(*) returns one row even when nothing matches, so ret is 0 in that case.
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		int ret = 0;
		Cursor cursor = null;
		try {
			String sql = "select count(*) "
					+ " from " + "PLSessionList"
					+ " where " + "replyerid" + "=? ";
			cursor = db.rawQuery(sql,
					new String[] { String.valueOf(replyerid) });
			while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				ret = cursor.getInt(0);
			}
			cursor.close();
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * 删除某个好友的所有数据
	 */
	public void deleteDataByReplyerId(int replyerid) throws SQLException {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = "delete from " + "PLSessionList" + " where "
				+ "replyerid" + "=? ";
		db.execSQL(sql, new Object[] { replyerid });
	}

	/**
	 * 获取缓存数据中的好友个数，以及每个好友最新记录 ID 中的最小值所对应的好友ID，返回好友个数和该好友ID
	 */
	public int[] getminPrimaryIdAndCountByReplyerId() throws SQLException {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		int[] ret = new int[2];
		Cursor cursor = null;
		try {
			// The outer count(*) counts the groups, one per replyerid. Under SQLite's rule for a
			// bare column beside min(), replyerid comes from the group holding the smallest newest
			// _id. The third column is not read.
			String sql = "select count(*) as count,"
					+ "replyerid"
					+ ",min(id) "
					+ "from (select max(_id) as id,"
					+ "replyerid"
					+ " from "
					+ "PLSessionList"
					+ " group by "
					+ "replyerid" + ")";
			cursor = db.rawQuery(sql, null);
			while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				ret[0] = cursor.getInt(0);
				ret[1] = cursor.getInt(1);
			}
			cursor.close();
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * 插入数据
	 */
	public void insert(int replyerid, PrivateLetterSessionListDBEntity dbEntity) throws SQLException {
		// Same trimming as insertList for one row: count is localCount minus 49, so trimming
		// starts once 50 rows are stored.
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		StringBuilder builder = new StringBuilder();
		db.beginTransaction();
		try {
			// 先计算出该好友的数据已添加的条数
			int localCount = getLocalcountByFriendID(replyerid);
			// 然后计算出，如果正式插入该好友的返回数据后，需要删除多少条数据
			int count = localCount + 1 - MAX_CACHE_DATA_BY_FRIENDID;
			// 做相应的删除工作
			preInsertData(replyerid, count);

			String strTime = dbEntity.getMsgTime();
			// 10 位秒级时间戳转换为毫秒
			if (strTime != null
					&& strTime.length() == 10) {
				strTime = String.valueOf(Long.parseLong(strTime)
						* 1000L);
			}
			// Ten columns and placeholders: isinterest is not written here, unlike insertList.
			builder.append("insert into ")
					// 暂存数据的表名
					.append("PLSessionList").append("(")
					.append("userid,")
					.append("replyerid,")
					.append("messageid,")
					.append("messagetime,")
					.append("messagestatus,")
					.append("messagetype,")
					.append("content,")
					.append("img,")
					.append("voice,")
					.append("source) ")
					.append("values(?,?,?,?,?,?,?,?,?,?)");
			String sql = builder.toString();
			db.execSQL(sql, new Object[] { dbEntity.getUserId(),
					dbEntity.getReplyerId(), dbEntity.getMessageId(), strTime,
					dbEntity.getMsgStatus(), dbEntity.getMsgType(),
					dbEntity.getContent(), dbEntity.getImg(),
					dbEntity.getVoice(), dbEntity.getSource() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * 根据消息 id 更新数据中的 isinterest
	 */
	public void updateMsgType(String messageId,int isinterest) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		StringBuilder builder = new StringBuilder();
		builder.append("update ")
				.append("PLSessionList")
				.append(" set ")
				.append("isinterest" + "=? ")
				.append("where " + "messageid" + "=?");
		String sql = builder.toString();
		// isinterest is bound as text, and every row with this messageId is updated.
		db.execSQL(sql, new Object[] { (isinterest + ""),messageId });
	}
	/**
	 * 根据 replyerid 和 msgErrorId 更新数据中的消息状态、时间以及消息id
	 */
	public void updateMsgStatus(PrivateLetterSessionListDBEntity dbEntity,
			int msgErrorId) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		StringBuilder builder = new StringBuilder();
		// Finds the row by replyerid and the old id msgErrorId, then overwrites its messageid with
		// the entity's id. The time is written as given, without the 10-digit conversion the
		// inserts apply.
		builder.append("update ")
				.append("PLSessionList")
				.append(" set ")
				.append("messagetime" + "=?,")
				.append("messagestatus" + "=?,")
				.append("messageid" + "=? ")
				.append("where " + "replyerid" + "=? " + "and "
						+ "messageid" + "=?");
		String sql = builder.toString();
		db.execSQL(sql, new Object[] { dbEntity.getMsgTime(),
				dbEntity.getMsgStatus(), dbEntity.getMessageId(),
				dbEntity.getReplyerId(), msgErrorId });
	}

	/**
	 * 获取会话列表表中比最小负数 MsgId 再小 1 的值，没有负数 MsgId 时返回 -1
	 */
	public int getMinMsgId() throws SQLException {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		int ret = -1;
		Cursor cursor = null;
		try {
			// Example: a smallest messageid of -3 gives -4, and all non-negative ids give -1. On
			// an empty table min() is NULL, so the CASE yields NULL and ret stays -1.
			String sql = "select case when min("
					+ "messageid"
					+ ")>=0 then -1"
					+ " else min("
					+ "messageid"
					+ ")-1"
					+ " end from "
					+ "PLSessionList";
			cursor = db.rawQuery(sql, null);
			while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				if (!cursor.isNull(0)) {
					ret = cursor.getInt(0);
				}
			}
			cursor.close();
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return ret;
	}
}
