/*
 * Reads and writes the violation and viohistory tables through the shared Ah2DbHelper database.
 * addOrUpdate replaces each violation by car, record and city, delVios wipes whole car-city pairs
 * (such as those returned by Ah2CityDb.update), and getVios lists one pair's violations.
 * addOrUpdateHistory and getHistoryViosByCar do the same for history rows, whose key depends on
 * viotype. Each method opens the writable database, logs and swallows any exception, and closes
 * the database in its finally block.
 */
package com.miravex.autohome.business.platform.violation.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.violation.bean.VioCityGroupEntity;
import com.miravex.autohome.business.platform.violation.bean.VioViolationEntity;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Ah2ViolationDb 
{
	private static Ah2ViolationDb mAh2ViolationDb = null;
	private Ah2ViolationDb()
	{
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized Ah2ViolationDb getInstance()
	{
		if (mAh2ViolationDb == null)
		{
			mAh2ViolationDb = new Ah2ViolationDb();
		}
		return mAh2ViolationDb;
	}
	
	/**
	 * A null list does nothing; an empty list only opens and closes the database.
	 */
	public void addOrUpdate(List<VioViolationEntity> vios)
	{
		if (vios == null)
			return;
		SQLiteDatabase db = Ah2DbHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
		try
		{
			VioViolationEntity vio;
			// No transaction wraps the loop, so each statement takes effect on its own and a
			// failure leaves earlier entries written.
			for(int i = 0, len = vios.size(); i < len; i ++)
			{
				vio = vios.get(i);
				// 先删除旧记录再插入
				db.execSQL("delete from violation where carid=? and recordid=? and cityid=? ", 
						new String[] {String.valueOf(vio.getCarid()), String.valueOf(vio.getRecordid()), String.valueOf(vio.getCityid())});
				// The delete above means a re-added violation gets a new _id instead of a
				// duplicate row.
				db.execSQL("insert into violation(" +
						"recordid,\t\t\t" +
							"carid,\t\t\t\t" +
							"cityid,\t\t\t\t" +
							"desc,\t\t\t" +
							"loc,\t\t\t" +
							"pay,\t\t\t" +
							"score,\t\t\t\t" +
							"time,\t\t\t\t" +
							"lng,\t\t\t" +
							"lat) " +
							"values(?,?,?,?,?,?,?,?,?,?)",
								new Object[] { 
									vio.getRecordid(),
									vio.getCarid(),
									vio.getCityid(),
									vio.getDesc(),
									vio.getLoc(),
									vio.getPay(),
									vio.getScore(),
									vio.getTime(),
									vio.getLng(),
									vio.getLat()});
			}
			
		}
		catch(Exception e)
		{
			LogUtil.e("platform", "ahviodb, addorupdate err", e);
		}
		finally
		{
			db.close();
		}
	}
	
	/**
	 * Deletes every violation of each listed car and city, whatever its record id; null or empty
	 * input returns before the database is opened.
	 */
	public void delVios(List<VioCityGroupEntity> citiesNeedClearVio)
	{
		if (citiesNeedClearVio == null || citiesNeedClearVio.isEmpty())
		{
			return;
		}
		VioCityGroupEntity city;
		SQLiteDatabase db = Ah2DbHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
		try{
			
			for (int i = 0, len = citiesNeedClearVio.size(); i < len; i++)
			{
				city = citiesNeedClearVio.get(i);
				db.execSQL("delete from violation where carid=? and cityid=? ", 
						new String[] {String.valueOf(city.getCarid()), String.valueOf(city.getCityid())});
			}
		}
		catch(Exception e)
		{
			LogUtil.e("platform", "ahviodb, delVios err", e);
		}
		finally
		{
			db.close();
		}
	}

	/**
	 * time is stored as text, so "order by time desc" compares strings; for example "10:05" sorts
	 * before "09:30".
	 */
	public List<VioViolationEntity> getVios(int carid, int cityid)
	{
		List<VioViolationEntity> vioList = new ArrayList<VioViolationEntity>();
		VioViolationEntity vio;
		SQLiteDatabase db = Ah2DbHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
		try
		{
			Cursor cursor = db.rawQuery("select _id,recordid,carid,cityid,desc,loc,pay,score,time,lng,lat from violation where carid=? and cityid=? order by time desc", 
				new String[] {String.valueOf(carid), String.valueOf(cityid)});
			while(cursor.moveToNext())
			{
				vio = new VioViolationEntity();
				vio.setId(cursor.getInt(0));
				vio.setRecordid(cursor.getInt(1));
				vio.setCarid(cursor.getInt(2));
				vio.setCityid(cursor.getInt(3));
				vio.setDesc(cursor.getString(4));
				vio.setLoc(cursor.getString(5));
				vio.setPay(cursor.getInt(6));
				vio.setScore(cursor.getInt(7));
				vio.setTime(cursor.getString(8));
				// Reads lng and lat as doubles from the columns written by addOrUpdate.
				vio.setLng(cursor.getDouble(9));
				vio.setLat(cursor.getDouble(10));
				vioList.add(vio);
			}
			cursor.close();
		}
		catch(Exception e)
		{
			LogUtil.e("platform", "ahviodb, getviosbycar err", e);
		}
		finally
		{
			db.close();
		}
		// The list is empty when nothing matches, and holds only rows read before any exception.
		return vioList;
	}
	
	public void addOrUpdateHistory(List<VioViolationEntity> vios)
	{
		if (vios == null)
		{
			return;
		}
		
		SQLiteDatabase db = Ah2DbHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
		try
		{
			VioViolationEntity vio;
			for(int i = 0, len = vios.size(); i < len; i++)
			{
				vio = vios.get(i);
				// Type 0 entries are keyed by record id and stored with an empty violationurl.
				if (vio.getVioType() == 0)// 有违章纪录
				{
					db.execSQL("delete from viohistory where carid=? and recordid=? and cityid=? and viotype=0 ", 
							new String[] {String.valueOf(vio.getCarid()), String.valueOf(vio.getRecordid()), String.valueOf(vio.getCityid())});
					db.execSQL("insert into viohistory(" +
						"recordid," +
						"           carid," +
						"              cityid," +
						"     viotype," +
						" violationurl" +
						") values(?,?,?,?,?)",
				            new Object[] { 
				                vio.getRecordid(),
				                vio.getCarid(),
				                vio.getCityid(),
				                "0",
				                ""});
				}
				else // 没有违章纪录 VioType == 1
				{
					db.execSQL("delete from viohistory where carid=? and violationurl=? and cityid=? and viotype=1 ", 
							new String[] {String.valueOf(vio.getCarid()), String.valueOf(vio.getViolationurl()), String.valueOf(vio.getCityid())});
					db.execSQL("insert into viohistory(" +
						"recordid," +
						"  carid," +
						"        cityid," +
						"            viotype," +
						"    violationurl" +
						") values(?,?,?,?,?)",
				            new Object[] { 
				                "0",
				                vio.getCarid(),
				                vio.getCityid(),
				                "1",
				                vio.getViolationurl()});
				}
			}
		}
		catch(Exception e)
		{
			LogUtil.e("platform", "ahviodb, addorupdatehistory err", e);
		}
		finally
		{
			db.close();
		}
		
	}
	
	/**
	 * Results come back in _id order; since history entries are replaced by delete and insert, a
	 * re-added entry moves to the end.
	 */
	public List<VioViolationEntity> getHistoryViosByCar(int carid)
	{
		List<VioViolationEntity> vioList = new ArrayList<VioViolationEntity>();
		VioViolationEntity vio;
		SQLiteDatabase db = Ah2DbHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
		try
		{
			Cursor cursor = db.rawQuery("select _id,recordid,carid,cityid,viotype,violationurl from viohistory where carid=? order by _id asc", 
				new String[] {String.valueOf(carid)});
			while(cursor.moveToNext())
			{
				vio = new VioViolationEntity();
				vio.setId(cursor.getInt(0));
				vio.setRecordid(cursor.getInt(1));
				vio.setCarid(cursor.getInt(2));
				vio.setCityid(cursor.getInt(3));
				vio.setVioType(cursor.getInt(4));
				vio.setViolationurl(cursor.getString(5));
				vioList.add(vio);
			}
			cursor.close();
		}
		catch(Exception e)
		{
			LogUtil.e("platform", "ahviodb, getviohistorybycar err", e);
		}
		finally
		{
			db.close();
		}
		return vioList;
	}
}
