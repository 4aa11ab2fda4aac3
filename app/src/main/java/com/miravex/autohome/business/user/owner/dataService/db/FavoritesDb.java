/*
 * Keeps favorites and browsing history together in one SQLite table, favorites, where ishistory 1
 * marks a history row and 0 a favorite, and issync 0 marks a favorite change not yet uploaded. One
 * shared instance runs every statement on the database from the BaseDb helper. Single inserts
 * first pass through preInsertData, which trims the oldest row once a per-type cap is reached and
 * removes any earlier row for the same item, so re-adding an item gives it a new, newest row. A
 * sync round can read pending rows with getUpReqParam, flag them with updateSyncedListData and
 * purge synced ones with deleteBySync. A migration path reads the legacy history table, turns each
 * row into JSON content, inserts it and can then drop that table.
 */
package com.miravex.autohome.business.user.owner.dataService.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.miravex.autohome.business.user.owner.bean.Club;
import com.miravex.autohome.business.user.owner.bean.FavoriteUpParamEntity;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.HistoryEntity;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.business.user.owner.bean.Posts;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.business.user.owner.bean.Spec;
import com.miravex.autohome.common.helper.storage.BaseDb;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FavoritesDb extends BaseDb{

	/**
	 * Lazily created shared instance; the constructor is private, so getInstance is the only way
	 * to obtain one.
	 */
	private static FavoritesDb sFavoritesDbSingleton = null;

	private FavoritesDb() {
	}

	/**
	 * synchronized makes the null check and the creation one step, so two threads calling at once
	 * still share one instance.
	 */
	public synchronized static FavoritesDb getInstance() {
		if (sFavoritesDbSingleton == null) {
			sFavoritesDbSingleton = new FavoritesDb();
		}
		return sFavoritesDbSingleton;
	}


	/**
	 * 将数据插入本地数据库
	 * @param fadbEntity
	 */
	public int insert(FavoritesDBEntity fadbEntity) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		// Result code: 0 once the insert statement ran, 1 if it threw SQLException.
		int ret = 1 ;
		// Runs before the insert so that the cap and duplicate checks see the table without the
		// new row; see preInsertData.
		this.preInsertData(fadbEntity);
		try {
			// isnewdata is written as the literal 1 rather than taken from the entity.
			final String sql = "insert into favorites(typeid,ishistory,issync,action,timestamp,contentid,content,isnewdata) values(?,?,?,?,?,?,?,1)";
			db.execSQL(sql, new Object[] {fadbEntity.getTypeId(), fadbEntity.getIsHistory(),fadbEntity.getIsSync(),fadbEntity.getAction(),fadbEntity.getTimestamp(),fadbEntity.getContentId(),fadbEntity.getContent() });
			ret = 0 ;
		} catch (SQLException e) {
			LogUtil.d("FavoritesDb", "message in insert:" + e.getMessage());
		}
		return ret ;
	}
	
	/**
	 * 将数据列表插入本地数据库（事务）
	 * @param fadbEntitylist
	 */
	public void insertList(ArrayList<FavoritesDBEntity> fadbEntitylist) throws SQLException {
		// A null or empty list does nothing and opens no transaction.
		if(fadbEntitylist != null && fadbEntitylist.size() > 0){
			SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				FavoritesDBEntity fadbEntity = null;
				// Unlike insert, rows here skip preInsertData, so neither the per-type cap nor
				// duplicate removal applies.
				for (int i = 0; i < fadbEntitylist.size(); i++) {
					fadbEntity = fadbEntitylist.get(i);
					final String sql = "insert into favorites(typeid,ishistory,issync,action,timestamp,contentid,content,isnewdata) values(?,?,?,?,?,?,?,1)";
					db.execSQL(sql, new Object[] {fadbEntity.getTypeId(), fadbEntity.getIsHistory(),fadbEntity.getIsSync(),fadbEntity.getAction(),fadbEntity.getTimestamp(),fadbEntity.getContentId(),fadbEntity.getContent() });
				}
				// If any execSQL throws, this line is never reached, endTransaction rolls every
				// insert of the list back and the SQLException goes on to the caller.
				db.setTransactionSuccessful(); // 设置事务标志为成功,当结束事务时就会提交事务
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 删除已同步的收藏数据
	 */
	public void deleteBySync() {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			// Only favorites that are already uploaded are removed; history rows and favorites
			// still waiting to sync stay.
			final String sql = "delete from favorites where ishistory=0 and issync=1";
			db.execSQL(sql);
		} catch (SQLException e) {
			LogUtil.d("FavoritesDb", "message in deleteBySync:" + e.getMessage());
		}
	}
	
	/**
	 * 删除已同步的收藏数据根据typeid
	 * @param typeId
	 */
	public void deleteBySyncForType(int typeId) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			final String sql = "delete from favorites where ishistory=0 and issync=1 and typeid=?";
			db.execSQL(sql, new String[] { String.valueOf(typeId) });
		} catch (SQLException e) {
			LogUtil.d("FavoritesDb", "message in deleteBySync:" + e.getMessage());
		}
	}
	
	public void deleteOldData(int isHistory,int contentId,int typeId) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			// Matches rows whatever their action value, so a row with a nonzero action is removed
			// too.
			final String sql = "delete from favorites where ishistory=? and  contentid=? and typeid =?";
			db.execSQL(sql, new String[] { String.valueOf(isHistory), String.valueOf(contentId), String.valueOf(typeId) });
		} catch (SQLException e) {
			LogUtil.d("FavoritesDb", "message in deleteOldData:" + e.getMessage());
		}
	}

		
	/**
	 * 更新本地数据库中数据的action和timestamp，并将issync置为0 (未同步)
	 * @param fadbEntity
	 * @return
	 */
	public int updateSyncData(FavoritesDBEntity fadbEntity) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		int ret = 1 ;
		try {
			// Resetting issync to 0 makes the row show up again in getUpReqParam and
			// localUnSyncData. Every row matching type, content and isHistory is changed; 0 is
			// returned when the statement ran, 1 on SQLException.
			final String sql = "update  favorites set action=? , issync=0 , timestamp=? where  typeid =? and contentid=? and isHistory=?";
			db.execSQL(sql, new Object[] {fadbEntity.getAction(),fadbEntity.getTimestamp(),fadbEntity.getTypeId(), fadbEntity.getContentId(), fadbEntity.getIsHistory() });
			ret = 0 ;
		} catch (SQLException e) {
			LogUtil.d("FavoritesDb", "message in updateSyncData:" + e.getMessage());
		}
		return ret ;
	}
	
	/**
	 * 更新本地列表同步状态数据库中的数据issync 改为1 (已同步) 根据收藏的类型
	 * @param listTypeId
	 */
	public void updateSyncedListData(int listTypeId) throws SQLException {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		String sql = null ;
		// Two listTypeId values stand for groups of types: 12 flags typeid 1 and 2, 345789 flags
		// 3, 4, 5, 7, 8 and 9. Any other value, for example 6, flags just that one typeid.
		// SQLException is not caught here.
		if(listTypeId == 12){
			sql = "update  favorites set issync=1  where  typeid in (1,2)";
			db.execSQL(sql);
		}else if (listTypeId == 345789){
			sql = "update  favorites set issync=1  where  typeid in(3,4,5,7,8,9)";
			db.execSQL(sql);
		}else{
			sql = "update  favorites set issync=1  where  typeid=?";
			String[] param = {String.valueOf(listTypeId)} ;
			db.execSQL(sql, param);
		}
	}
	

	/**
	 * 查询本地未同步的收藏数据条数
	 * @return
	 */
	public int localUnSyncData() {
		// Stays 0 if the query fails.
		int rowCount = 0 ;
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		Cursor cursor = null ;
		try {
			// count(*) always yields exactly one row, so the loop below runs once.
			final String sql = "select count(*) from favorites where ishistory =0 and issync =0 ";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				rowCount = cursor.getInt(0) ;
			}
			// Closed here on success; the finally block only closes when an exception left the
			// cursor open.
			cursor.close();
		} catch (SQLException e) {
			LogUtil.d("FavoritesDb", "message in localUnSyncData:" + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return rowCount ;
	}

	
	/**
	 * 展示收藏数据
	 * @param typeid
	 * @return
	 */
	public ArrayList<FavoritesDBEntity> displayFavoritesData(int typeid) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        ArrayList<FavoritesDBEntity> items = new ArrayList<FavoritesDBEntity>();
        Cursor cursor = null;
        try {
        	// Rows with a nonzero action are left out. timestamp is text, so ordering is by
        	// string; with the yyyy-MM-dd HH:mm:ss form used by the import below, that is newest
        	// first.
        	final String sql = "select typeid,ishistory,issync,action,timestamp,contentid,content,isnewdata from favorites where ishistory =0 and action =0 and typeid =? order by timestamp desc ";
        	cursor = db.rawQuery(sql, new String[] { String.valueOf(typeid)});
        	FavoritesDBEntity faeEntity = null;
            while (cursor.moveToNext()) {
            	faeEntity = new FavoritesDBEntity();
            	faeEntity.setTypeId(cursor.getInt(0));
            	// Set to the constant because the query already restricts ishistory to 0.
            	faeEntity.setIsHistory(0);
            	faeEntity.setIsSync(cursor.getInt(2));
            	faeEntity.setAction(cursor.getInt(3));
            	faeEntity.setTimestamp(cursor.getString(4));
            	faeEntity.setContentId(cursor.getInt(5));
            	faeEntity.setContent(cursor.getString(6));
            	faeEntity.setIsNewData(cursor.getInt(7));
                items.add(faeEntity);
            }
            cursor.close();
        } catch (SQLException e) {
        	LogUtil.d("FavoritesDb", "message in displayFavoritesData:" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // An empty list, never null, is returned when nothing matches or the query fails.
        return items ;
	}
	
	/**
	 * 更新收藏数据
	 * @param content
	 * @param typeid
	 * @param contentid
	 * @param isHistory
	 */
	public void updateContent(String content,int typeid,int contentid ,int isHistory) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			// Also sets isnewdata back to 1 for the matched row; action, issync and timestamp are
			// left unchanged.
			final String sql = "update  favorites set content=?,isnewdata=1 where  typeid =? and contentid=? and isHistory=?";
			db.execSQL(sql, new Object[] {content,typeid ,contentid,isHistory});
		} catch (SQLException e) {
			LogUtil.d("FavoritesDb", "message in updateSyncData:" + e.getMessage());
		}
	}
	
	/**
	 * 展示浏览历史数据
	 * @param typeid
	 * @return
	 */
	public ArrayList<FavoritesDBEntity> displayHistoryData(int typeid) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        ArrayList<FavoritesDBEntity> items = new ArrayList<FavoritesDBEntity>();
        Cursor cursor = null;
        try {
        	// Same shape as displayFavoritesData, but over history rows.
        	final String sql = "select typeid,ishistory,issync,action,timestamp,contentid,content,isnewdata from favorites where ishistory =1 and action =0 and typeid =? order by timestamp desc";
        	cursor = db.rawQuery(sql, new String[] { String.valueOf(typeid)});
        	FavoritesDBEntity faeEntity = null;
            while (cursor.moveToNext()) {
            	faeEntity = new FavoritesDBEntity();
            	faeEntity.setTypeId(cursor.getInt(0));
            	faeEntity.setIsHistory(1);
            	faeEntity.setIsSync(cursor.getInt(2));
            	faeEntity.setAction(cursor.getInt(3));
            	faeEntity.setTimestamp(cursor.getString(4));
            	faeEntity.setContentId(cursor.getInt(5));
            	faeEntity.setContent(cursor.getString(6));
            	faeEntity.setIsNewData(cursor.getInt(7));
                items.add(faeEntity);
            }
            cursor.close();
        } catch (SQLException e) {
        	LogUtil.d("FavoritesDb", "message in displayHistoryData:" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items ;
	}
	
	/**
	 * 展示同步请求参数
	 * @param typeid
	 * @return
	 */
	public ArrayList<FavoriteUpParamEntity> getUpReqParam(int typeid) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        ArrayList<FavoriteUpParamEntity> items = new ArrayList<FavoriteUpParamEntity>();
        Cursor cursor = null;
        try {
        	// No action filter here, unlike the display queries, so pending rows of every action
        	// value are sent along with their action.
        	final String sql = "select action,timestamp,contentid from favorites where ishistory =0 and issync=0 and typeid =?";
        	cursor = db.rawQuery(sql, new String[] { String.valueOf(typeid)});
        	FavoriteUpParamEntity faeEntity = null;
            while (cursor.moveToNext()) {
            	faeEntity = new FavoriteUpParamEntity();
            	faeEntity.setAction(cursor.getInt(0));
            	faeEntity.setTime(cursor.getString(1));
            	// The request id is the stored contentid, not the row _id.
            	faeEntity.setId(cursor.getInt(2));
                items.add(faeEntity);
            }
            cursor.close();
        } catch (SQLException e) {
        	LogUtil.d("FavoritesDb", "message in getUpReqParam:" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items ;
	}
	
	/**
	 * 检查是否存在
	 * @param isHistory
	 * @param contentId
	 * @param typeId
	 * @return
	 */
	public boolean isExistOldData(int isHistory,int contentId,int typeId){
		// Becomes true if at least one row matches; the loop only needs to see one.
		boolean flag = false ;
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		Cursor cursor = null ;
		try {
			// Ignores action, so it finds any stored row for the item; preInsertData relies on
			// this to clear every earlier copy.
			final String sql = "select contentid from favorites where ishistory=? and contentid=? and typeid=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(isHistory), String.valueOf(contentId),
					String.valueOf(typeId) });
			while (cursor.moveToNext()) {
				flag = true;
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.d("FavoritesDb", "message in isExistOldData:" + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}
	
	/**
	 * 检查是否存在
	 * @param contentid
	 * @param typeid
	 * @return
	 */
	public boolean isExist(int contentid,int typeid){
		boolean flag = false ;
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		Cursor cursor = null ;
		try {
			// Only a favorite with action 0 counts as present, so rows with another action read as
			// absent.
			final String sql = "select contentid from favorites where ishistory=0 and action =0 and contentid=? and  typeid=?";
			cursor = db.rawQuery(sql, new String[]{String.valueOf(contentid),String.valueOf(typeid)});
			while (cursor.moveToNext()) {
				flag = true ;
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.d("FavoritesDb", "message in isExist:" + e.getMessage());
		}finally{
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    	}
		return flag ;
	}
	
	/**
	 * 检查是否存在
	 * @param contentId
	 * @param typeId
	 * @return
	 */
	public boolean isExistHistory(int contentId,int typeId){
		boolean flag = false ;
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		Cursor cursor = null ;
		try {
			// History counterpart of isExist, again only rows with action 0.
			final String sql = "select contentid from favorites where ishistory=1 and action =0 and contentid=? and typeid=?";
			cursor = db.rawQuery(sql, new String[]{String.valueOf(contentId),String.valueOf(typeId)});
			while (cursor.moveToNext()) {
				flag = true ;
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.d("FavoritesDb", "message in isExistHistory:" + e.getMessage());
		}
		finally{
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    	}
		return flag ;
	}
	
	/**
	 * 删除历史数据
	 */
	public void deletehistory(){
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			// Clears history of every type; favorites are untouched.
			final String sql = "delete from favorites where ishistory=1";
			db.execSQL(sql);
		} catch (Exception e) {
			LogUtil.d("FavoritesDb", "message in deletehistory:" + e.getMessage());
		}
	}
	
	/**
	 * 删除历史数据
	 * @param type
	 */
	public void deletehistory(int type){
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			final String sql = "delete from favorites where ishistory=1 and typeid=? ";
			// The StringBuilder produces the same text as String.valueOf(type) alone.
			db.execSQL(sql, new String[] {new StringBuilder(String.valueOf(type)).toString()});
		} catch (Exception e) {
			LogUtil.d("FavoritesDb", "message in deletehistory:" + e.getMessage());
		}
	}
	
	/**
	 * 1，检查收藏/历史是否达到上限 
	 *<p> 【通过计算收藏/历史数据的数量(根据action=0，ishistory和typeid)】</p>
	 *<p> 【1,达到，删除最旧的数据，2,没有达到直接插入】</p> 
	 * 
	 * 2，查询本地数据表中是否存在相同数据
	 *<p> 【根据contentid\typeid\ishistory(收藏/历史)】</p>
	 *<p> 【存在则先删除旧数据】</p>
	 *
	 * */
	private void preInsertData(FavoritesDBEntity faDbEntity) {
		// The cap is per type: at most 20 history rows or 50 favorites with action 0 of one typeid
		// before trimming starts.
		int isHistory = faDbEntity.getIsHistory();
		int typeId = faDbEntity.getTypeId();
		int contentId = faDbEntity.getContentId();
		if (isHistory == 1) {
			// 历史
			if (getCount(isHistory, typeId) >= 20) {
				// 检索
				String overId = searchOver(isHistory, typeId);
				// searchOver returns an empty string when no row matched, and then nothing is
				// deleted.
				if (!overId.equals("")) {
					deleteByid(overId);
				}
			}
		} else {
			// 收藏
			if (getCount(isHistory, typeId) >= 50) {
				// 检索
				String overId = searchOver(isHistory, typeId);
				if (!overId.equals("")) {
					deleteByid(overId);
				}
			}
		}
		// This runs after the cap check, so when the item already exists and the cap was reached,
		// both the oldest row and the old copy are removed, and the count ends one below the cap
		// after the insert.
		if (isExistOldData(isHistory, contentId, typeId)) {
			deleteOldData(isHistory, contentId, typeId);
		}
	}
	/**
	 * 检查数据数量
	 * @param ishistory 收藏 历史
	 * @param typeId 收藏类型
     * @return
     */
	private int getCount(int ishistory, int typeId) {
		int rowCount = 0 ;
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		Cursor cursor = null ;
		try {
			// Rows with a nonzero action are not counted toward the cap.
			final String sql = "select count(1) from favorites where action =0 and ishistory=? and typeid=? ";
			cursor = db.rawQuery(sql, new String[] { new StringBuilder(String.valueOf(ishistory)).toString(),
					new StringBuilder(String.valueOf(typeId)).toString() });
			while (cursor.moveToNext()) {
				rowCount = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.d("FavoritesDb", "message in getCount:" + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return rowCount;
	}

	/**
	 * 检索要删除的数据
	 * @param isHistory
	 * @param typeId
     * @return
     */
	private String searchOver(int isHistory, int typeId) {

		String overId = "";
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		Cursor cursor = null ;
		try {
			// The smallest _id is the earliest inserted row still present; limit 0,1 means offset
			// 0, one row.
			final String sql = "select _id from favorites where ishistory=? and typeid=? and action =0 order by _id asc limit 0,1";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(isHistory), String.valueOf(typeId) });
			while (cursor.moveToNext()) {
				overId = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.d("FavoritesDb", "message in searchOver:" + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return overId;
	}

	//根据id删除
	private void deleteByid(String id) {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			final String sql = "delete from favorites where _id=?";
			// The id arrives as the text read by searchOver and is bound as a string.
			db.execSQL(sql, new String[] { id });
		} catch (Exception e) {
			LogUtil.d("FavoritesDb", "message in deleteByid:" + e.getMessage());
		}
	}
	
	/**
	 * 获取history表本地所有数据
	 * @return
	 */
	public ArrayList<HistoryEntity> getHistoryDBData(){
		
		LogUtil.d("FavoritesDb","getHistoryDBData......");
		
		// Stays null both when the history table does not exist and when it has no rows, so
		// callers must check for null as well as empty.
		ArrayList<HistoryEntity> rows = null;
		if(!getMyDbOpenHelperInstance().tabbleIsExist("history")){
			return rows;
		}
		Cursor cursor = null ;
		try {
			SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
			final String sql = "select Id,title,attriId,attritype,bbsType,time,attri1,attri2,attri3,attri4,attri5 from history order by attritype";
			cursor = db.rawQuery(sql, null);
			// The list is only created when there is at least one row.
			if(cursor != null && cursor.getCount() > 0){
				rows = new ArrayList<HistoryEntity>();
				HistoryEntity hisEntity;
				while (cursor.moveToNext()) {
					hisEntity = new HistoryEntity();
					hisEntity.setId(cursor.getInt(0));
					hisEntity.setTitle(cursor.getString(1));
					hisEntity.setAttriId(cursor.getInt(2));
					hisEntity.setAttritype(cursor.getInt(3));
					hisEntity.setBbsType(cursor.getString(4));
					hisEntity.setTime(cursor.getString(5));
					hisEntity.setAttr1(cursor.getString(6));
					hisEntity.setAttr2(cursor.getString(7));
					// Empty or null values in the last three attribute columns are stored as an
					// empty string so later string handling gets a non-null value.
					if(!TextUtils.isEmpty(cursor.getString(8))){
						hisEntity.setAttr3(cursor.getString(8));
					}else{
						hisEntity.setAttr3("");
					}
					if(!TextUtils.isEmpty(cursor.getString(9))){
						hisEntity.setAttr4(cursor.getString(9));
					}else{
						hisEntity.setAttr4("");
					}
					if(!TextUtils.isEmpty(cursor.getString(10))){
						hisEntity.setAttr5(cursor.getString(10));
					}else{
						hisEntity.setAttr5("");
					}
					rows.add(hisEntity);
				}
				cursor.close();
			}
			
		} catch (Exception e) {
			// An exception mid-loop returns whatever rows were read so far.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return rows;
		
	}
	
	/**
	 * 导入旧收藏数据
	 * @return
	 */
	public int importHistoryDB2FavoritesDB(ArrayList<HistoryEntity> oldDatas){
		int ret = 1 ;
		SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
		Gson gson = new Gson();
		try {
			// The inserts all run inside one transaction that is only marked successful once every
			// row is converted and inserted.
			db.beginTransaction();
			FavoritesDBEntity faDbEntity = null;
			for(HistoryEntity h:oldDatas){
				faDbEntity = new FavoritesDBEntity();
				faDbEntity.setAction(0);
				faDbEntity.setIsSync(0);// 0:未同步成功
				faDbEntity.setTypeId(h.getAttritype());
				// isHistory is taken from attriId, not from a fixed value.
				faDbEntity.setIsHistory(h.getAttriId());
				// time is read as epoch milliseconds; for example, 0 becomes 1970-01-01 00:00:00
				// in the device zone. A non-numeric value throws NumberFormatException, which
				// jumps to the catch, skips setTransactionSuccessful and leaves ret at 1.
				if (TextUtils.isEmpty(h.getTime())) {
					faDbEntity.setTimestamp(DateTimeUtil.getCurrentTime(System.currentTimeMillis(),
							"yyyy-MM-dd HH:mm:ss"));
				} else {
					faDbEntity.setTimestamp(DateTimeUtil.getCurrentTime(Long.valueOf(h.getTime()).longValue(),
							"yyyy-MM-dd HH:mm:ss"));
				}
				faDbEntity.setContentId(h.getId());
				/*	
				 * 	1 车系
				 	2 车型
				 	3 资讯
				 	4 车系论坛
				 	5 帖子
				 */
				switch (h.getAttritype()){
					// series
					case 1:
						Series series = getSeriesObj(h);
						faDbEntity.setContent(gson.toJson(series));
						break;
					// spec
					case 2:
						Spec spec = getSpecObj(h);
						faDbEntity.setContent(gson.toJson(spec));
						break;
					// news
					case 3:
						News news = getNewsObj(h);
						faDbEntity.setContent(gson.toJson(news));
						break;
					// bbs
					case 4:
						Club club = getClubObj(h);
						faDbEntity.setContent(gson.toJson(club));
						break;
					// posts
					case 5:
						Posts posts = getPostsObj(h);
						faDbEntity.setContent(gson.toJson(posts));
						break;
				}
				// Goes through insert, so the per-type caps and duplicate removal of preInsertData
				// apply to imported rows as well.
				this.insert(faDbEntity);
			}
			db.setTransactionSuccessful(); // 设置事务标志为成功,当结束事务时就会提交事务
			// 0 only when the whole list went through without an exception.
			ret = 0 ;
		} catch (Exception e) {
			LogUtil.d("FavoritesDb", "importHistoryDB2FavoritesDB e error:" + e.getMessage());
			e.printStackTrace();
		} finally {
			LogUtil.d("FavoritesDb", "importHistoryDB2FavoritesDB endTransaction");
			db.endTransaction(); // 处理完成
		}
		return ret ;
	}
	
	/**
	 * 删除旧的历史数据表
	 * 
	 */
	public int dropHistoryDb() {
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		int ret = 1 ;
		try {
			// Fails if the table does not exist; the SQLException is caught and 1 is returned.
			final String sql = "drop table history";
			db.execSQL(sql);
			ret = 0 ;
		} catch (SQLException e) {
			LogUtil.d("FavoritesDb", "message in dropHistoryDb:" + e.getMessage());
		}
		return ret ;
	}

	/**
	 * series
	 */
	private Series getSeriesObj(HistoryEntity h) {
		/*
		 * title 车系名 bbsType imgnum 车系图片数量 attri1 s_brandname
		 * 品牌名 attri2 s_factoryname 厂商名 attri3 s_level 轿车级别 attri4 s_price 报价
		 * attri5 s_imgurl 车系图片
		 */
		Series s = new Series();
		s.setId(h.getId());
		s.setName(h.getTitle());
		// parseInt throws NumberFormatException on an empty or non-numeric bbsType; in the import
		// this aborts the whole transaction.
		s.setImgnum(Integer.parseInt(h.getBbsType()));
		s.setBrandname(h.getAttr1());
		s.setFactoryname(h.getAttr2());
		s.setLevel(h.getAttr3());
		s.setPrice(h.getAttr4());
		s.setImgurl(h.getAttr5());
		return s;
	}

	/**
	 * spec
	 */
	private Spec getSpecObj(HistoryEntity h) {
		Spec spec = new Spec();
		spec.setId(h.getId());
		spec.setName(h.getTitle());
		// For specs the image is in attr3, price in attr2 and series name in attr1; structure has
		// no legacy source and is set to empty.
		spec.setImgurl(h.getAttr3());
		spec.setStructure("");
		spec.setPrice(h.getAttr2());
		spec.setSeriesName(h.getAttr1());
		return spec;
	}

	/**
	 * news
	 */
	private News getNewsObj(HistoryEntity h) {
		News n = new News();
		n.setId(h.getId());
		n.setTitle(h.getTitle());
		// Only an exact match of attr1 with this literal yields typeId 3; any other text yields 0.
		if (h.getAttr1().equals("视频")) {
			n.setTypeId(3);
		} else {
			n.setTypeId(0);
		}
		n.setImgURL(h.getAttr3());
		n.setTime(h.getAttr5());
		return n;
	}

	/**
	 * bbs
	 */
	private Club getClubObj(HistoryEntity h) {
		Club c = new Club();
		/*
		 * Id title bbsType attr1 ------
		 * bbsid name bbstype firstletter
		 */
		c.setId(h.getId());
		c.setName(h.getTitle());
		// bbsType is copied as text here, whereas getSeriesObj parses it as a number.
		c.setBbstype(h.getBbsType());
		c.setFirstletter(h.getAttr1());
		return c;
	}

	/**
	 * posts
	 */
	private Posts getPostsObj(HistoryEntity h) {
		Posts p = new Posts();
		p.setId(h.getId());
		p.setName(h.getTitle());
		p.setBbstype(h.getBbsType());

		// Each numeric field is parsed only when the text is non-null and non-empty; otherwise the
		// Posts default is kept. Non-numeric text still throws NumberFormatException.
		if (h.getAttr1() != null && !h.getAttr1().equals("")) {
			p.setBbsid(Integer.parseInt(h.getAttr1()));
		}

		if (h.getAttr2() != null && !h.getAttr2().equals("")) {
			p.setReplycount(Integer.parseInt(h.getAttr2()));
		}

		// replyid is copied as text without parsing.
		p.setReplyid(h.getAttr3());

		if (h.getAttr4() != null && !h.getAttr4().equals("")) {
			p.setFloor(Integer.parseInt(h.getAttr4()));
		}

		return p;
	}
}
