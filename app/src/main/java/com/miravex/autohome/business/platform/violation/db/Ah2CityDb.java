/*
 * Keeps per-car, per-city sync state (timestamp, violation URL and message) in the cityinfo table
 * of the database opened through Ah2DbHelper. getOneCity reads one stored row, and update writes a
 * batch of rows. update also returns the cities whose stored timestamp changed, which is the list
 * Ah2ViolationDb.delVios takes to delete violation rows for each car and city. Each method opens
 * the writable database and closes it in its finally block.
 */
package com.miravex.autohome.business.platform.violation.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.violation.bean.VioCityGroupEntity;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Ah2CityDb {

	private static Ah2CityDb mAh2CityDb = null;

	private Ah2CityDb() {
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized Ah2CityDb getInstance() {
		if (mAh2CityDb == null) {
			mAh2CityDb = new Ah2CityDb();
		}
		return mAh2CityDb;
	}
	
	/**
	 * Returns a new empty entity with default field values, not null, when no row matches the car
	 * and city.
	 */
	public VioCityGroupEntity getOneCity(int carid, int cityid) {
		VioCityGroupEntity city = new VioCityGroupEntity();
		SQLiteDatabase db = Ah2DbHelper.getInstance(MyApplication.getContext())
				.getWritableDatabase();
		try {
			Cursor cursor = db
					.rawQuery(
							"select _id,cityid,carid,cityname,timestamp,violationurl,violationmsg from cityinfo where carid=? and cityid=? order by _id asc",
							new String[] { String.valueOf(carid), String.valueOf(cityid)});
			// Rows are ordered by _id ascending, so moveToLast picks the newest inserted
			// duplicate; for rows with _id 3 and 7 it reads row 7.
			if (cursor.moveToLast()) {
				city.setId(cursor.getInt(0));
				city.setCityid(cursor.getInt(1));
				city.setCarid(cursor.getInt(2));
				city.setCityname(cursor.getString(3));
				city.setTimestamp(cursor.getString(4));
				city.setViolationurl(cursor.getString(5));
				city.setViolationmsg(cursor.getString(6));
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.e("platform", "ahcitydb, getonecity err", e);
		} finally {
			db.close();
		}
		return city;	
	}

	/**
	 * A null list returns null, not an empty list; entries with both URL and timestamp empty are
	 * skipped and never reported.
	 */
	public List<VioCityGroupEntity> update(List<VioCityGroupEntity> cities) {
		if (cities == null) {
			return null;
		}
		List<VioCityGroupEntity> needClearViolation = new ArrayList<VioCityGroupEntity>();
		SQLiteDatabase db = Ah2DbHelper.getInstance(MyApplication.getContext())
				.getWritableDatabase();
		String timestamp;
		VioCityGroupEntity city = null;
		try {
			for (int i = 0, len = cities.size(); i < len; i++) {
				city = cities.get(i);
				if (TextUtils.isEmpty(city.getViolationurl()) && TextUtils.isEmpty(city.getTimestamp())) { // 违章地址和时间戳都为空
					continue; // 就忽略它
				}
				// There is no ORDER BY here, so moveToLast reads whichever matching row the query
				// returns last.
				Cursor cursor = db.rawQuery(
						"select _id, timestamp from cityinfo where carid=? and cityid=?",
						new String[] { String.valueOf(city.getCarid()), String.valueOf(city.getCityid()) });
				if (cursor.moveToLast()) {
					timestamp = cursor.getString(1);
					cursor.close();
					// 本地时间戳不为空且与新的时间戳不一致时，该城市的违章记录需要清除
					if (!TextUtils.isEmpty(timestamp) && !timestamp.equals(city.getTimestamp())) {
						needClearViolation.add(city);
					}
					// This updates every row matching the car and city, not only the one that was
					// read.
					db.execSQL(
							"update cityinfo set timestamp=? ,violationurl=?,violationmsg=? where cityid=? and carid=?",
							new Object[] { city.getTimestamp(),
									city.getViolationurl(),
									city.getViolationmsg(),
									city.getCityid(), city.getCarid() });
				} else {
					cursor.close();
					db.execSQL(
							"insert into cityinfo(cityid,carid,cityname,timestamp,violationurl,violationmsg) values(?,?,?,?,?,?)",
							new Object[] { city.getCityid(), city.getCarid(),
									city.getCityname(),
									city.getTimestamp(), city.getViolationurl(),
									city.getViolationmsg() });
				}
			}
		} catch (Exception e) {
			// An exception stops the loop; cities already written stay written, and the cities
			// collected so far are still returned.
			LogUtil.e("platform", "ahcitydb, update err", e);
		} finally {
			db.close();
		}
		return needClearViolation;
	}
}
