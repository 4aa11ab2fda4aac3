/*
 * Stores local user accounts in a Users table reached through the inherited open helper, one row
 * per loginName, and tracks which row is flagged for auto login through the isAutoLogin column.
 * Each method opens the database, runs a single statement or query with bound arguments, and
 * discards any exception, so callers get no signal of failure. isExist lets a caller choose
 * between add and update. The auto-login methods read and write the same flag, and
 * clearAutoLoginUser resets it on every row.
 */
package com.miravex.autohome.common.helper.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.miravex.autohome.business.user.owner.bean.OwnerEntity;

import java.util.ArrayList;

public class UserDb extends BaseDb {

	/**
	 * Created lazily and shared by every caller; getInstance is synchronized so two threads cannot
	 * each build their own instance.
	 */
	private static UserDb mUserDb = null;
	
	private UserDb(){
		
	}
	
	public static synchronized UserDb getInstance(){
		
		if(mUserDb == null){
			mUserDb = new UserDb();
		}
		return mUserDb;
	}
	
	
	/**
	 * Inserts a new row with isAutoLogin fixed at 0 and pwd bound to an empty string; userid is
	 * converted to text because the bind array holds only Strings, and nothing here checks for an
	 * existing row with the same loginName.
	 */
	public void add(OwnerEntity mUserEntity){
		SQLiteDatabase  db = getMyDbOpenHelperInstance().getWritableDatabase();
		try{
			String sql = "insert into Users(userName,isAutoLogin,loginName,pwd,Key,userid,minpic) values( ? ,0,?,?,?,?,?)";				
			db.execSQL(sql, new String[]{mUserEntity.getUserName(),mUserEntity.getLoginName(),"",mUserEntity.getKey(),String.valueOf(mUserEntity.getUserid()),mUserEntity.getMinpic()});
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Rewrites pwd (as empty), userName, Key, userid and minpic on rows matching loginName while
	 * leaving isAutoLogin as it was; if no row matches, nothing changes.
	 */
	public void update(OwnerEntity mUserEntity){
		SQLiteDatabase  db = getMyDbOpenHelperInstance().getWritableDatabase();
		try{
				String sql = "update Users set pwd=?,userName=?,Key=?,userid=?,minpic=? where loginName=?";				
				db.execSQL(sql, new String[]{"",mUserEntity.getUserName(),mUserEntity.getKey(),String.valueOf(mUserEntity.getUserid()),mUserEntity.getMinpic(),mUserEntity.getLoginName()});
		}catch(Exception e){
		}
	}

	//更新头像
	public void updateUserIcon(OwnerEntity mUserEntity)
	{
		// Changes only minpic on rows matching loginName; other columns keep their stored values.
		SQLiteDatabase  db = getMyDbOpenHelperInstance().getWritableDatabase();
		try{
			String sql = "update Users set minpic=? where loginName=?";
			db.execSQL(sql, new String[]{mUserEntity.getMinpic(),mUserEntity.getLoginName()});
		}catch(Exception e){
		}
	}
	
	/**
	 * Returns true when at least one row has this loginName, and false when none does or the query
	 * throws.
	 */
	public boolean isExist(OwnerEntity mUserEntity){
		boolean isflag = false;
		SQLiteDatabase  db = getMyDbOpenHelperInstance().getWritableDatabase();
		Cursor cursor = null;
		try{
				String sql = "select loginName from Users where loginName=?";				
				cursor = db.rawQuery(sql, new String[]{mUserEntity.getLoginName()});
				while(cursor.moveToNext()){
					isflag = true;
				}
				// The cursor may be closed here, in the catch or in the finally; the isClosed
				// checks keep a second close from running.
				cursor.close();
		}catch(Exception e){
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}finally
		{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return isflag;
	}
	
	
	/**
	 * Builds entities with only loginName and pwd filled, newest first by descending _id; the list
	 * is empty when the table has no rows or the query fails.
	 */
	public ArrayList<OwnerEntity> search(){
		SQLiteDatabase  db = getMyDbOpenHelperInstance().getReadableDatabase();
		ArrayList<OwnerEntity> items = new ArrayList<OwnerEntity>();
		Cursor cursor = null;
		try{
				String sql = "select loginName,pwd from Users order by _id desc";				
				cursor = db.rawQuery(sql, null);
				while(cursor.moveToNext()){
					OwnerEntity user = new OwnerEntity();	
					user.setLoginName(cursor.getString(0));
					user.setPwd(cursor.getString(1));
					items.add(user);					
				}
				cursor.close();
		}catch(Exception e){
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return items;
	}
	
	/**
	 * True when any row carries isAutoLogin=1; how many rows match does not change the result.
	 */
	public boolean isAutoLogin(){
		boolean flag = false;
		SQLiteDatabase  db = getMyDbOpenHelperInstance().getReadableDatabase();
		Cursor cursor = null;
		try{
				String sql = "select isAutoLogin from Users where isAutoLogin=1";				
				cursor = db.rawQuery(sql,null);
				while(cursor.moveToNext()){
					flag = true;
				}
				cursor.close();
		}catch(Exception e){
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}finally
		{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return flag;
	}
	
	
	/**
	 * Flags matching rows without clearing other rows, so calling clearAutoLoginUser first is what
	 * leaves only this user flagged.
	 */
	public void setAutoLoginUser(OwnerEntity mUserEntity){
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try{
			String sql = "update Users set isAutoLogin=1 where loginName=?";				
			db.execSQL(sql, new String[]{mUserEntity.getLoginName()});
		}catch(Exception e){
		}		
	}

	/**
	 * Always returns a fresh entity, never null; with no flagged row its fields stay at their
	 * defaults, and with several flagged rows each pass overwrites the fields, so the last row
	 * read wins.
	 */
	public OwnerEntity getAutoLoginUser(){
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		OwnerEntity spuser = new OwnerEntity();
		Cursor cursor = null;
		try{
				String sql = "select userName,Key,userid,minpic,loginName from Users where isAutoLogin=1";				
				cursor = db.rawQuery(sql,null);
				while(cursor.moveToNext()){
					spuser.setUserName(cursor.getString(0));
					spuser.setKey(cursor.getString(1));
					spuser.setUserid(cursor.getInt(2));
					spuser.setMinpic(cursor.getString(3));
					spuser.setLoginName(cursor.getString(4));
				}
				cursor.close();
		}catch(Exception e){
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}finally
		{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		return spuser;
	}
	
	//自动登陆设置为0，非自动登陆
	public void clearAutoLoginUser(){
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try{
			// The update has no where clause, so every row gets isAutoLogin 0.
			String sql = "update Users set isAutoLogin=?";				
			db.execSQL(sql, new String[]{"0"});
		}catch(Exception e){
		}
	}
	
	//清空用户密码
	public void clearUserPwd(){
		
		// Counts the rows, then blanks pwd by _id from 1 up to that count; with 3 rows it issues
		// updates for _id 1, 2 and 3.
		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		int maxLoginId = 0;		
		Cursor cursor = null;
		try{
			String selectSql = "select count(*) from Users";
			cursor = db.rawQuery(selectSql, null);				
			while(cursor.moveToNext()){
				maxLoginId = cursor.getInt(0);
			}
			cursor.close();
		}catch(SQLException e){
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		for(int i=1; i<=maxLoginId; i++)//清除所有密码
		{
			// Each update has its own try, so a failure on one id does not stop the remaining
			// ones.
			try{
				String sql = "update Users set pwd=? where _id=?";			
				db.execSQL(sql, new String[]{"",(i)+""});
			}catch(Exception e){
			}
		}
	}
	
	
	
}
