package com.miravex.autohome.business.platform.violation.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.violation.bean.VioCarEntity;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton access to the carinfo table, which holds one row per car whose violations are
 * queried, and to the clean-up of everything stored for a car.
 */
public class Ah2CarDb {

	private static final String COLUMNS = "carid,carname,carnumber,cityids,enginenumber,framenumber,logourl,"
			+ "brandid,seriesid,specid,userid,checkuser,checkpwd,certificate,cartype,carreturncode,"
			+ "carreturnmsg,cartypename,createtimestamp,createtime";

	private static Ah2CarDb mAh2CarDb = null;

	private Ah2CarDb() {
	}

	public static synchronized Ah2CarDb getInstance() {
		if (mAh2CarDb == null) {
			mAh2CarDb = new Ah2CarDb();
		}
		return mAh2CarDb;
	}

	private SQLiteDatabase getDb() {
		return Ah2DbHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
	}

	private VioCarEntity readCar(Cursor cursor) {
		VioCarEntity car = new VioCarEntity();
		car.setCarid(cursor.getInt(0));
		car.setCarName(cursor.getString(1));
		car.setCarNum(cursor.getString(2));
		car.setCityIds(cursor.getString(3));
		car.setEnginenumber(cursor.getString(4));
		car.setFramenumber(cursor.getString(5));
		car.setCarLogo(cursor.getString(6));
		car.setBrandId(cursor.getInt(7));
		car.setSeriesId(cursor.getInt(8));
		car.setSpecId(cursor.getInt(9));
		car.setUserid(cursor.getInt(10));
		car.setUsername(cursor.getString(11));
		car.setUserpwd(cursor.getString(12));
		car.setRegisternumber(cursor.getString(13));
		car.setCarType(cursor.getInt(14));
		car.setCarreturncode(cursor.getInt(15));
		car.setReturnmessage(cursor.getString(16));
		car.setCarTypeName(cursor.getString(17));
		car.setCreateTimeStamp(cursor.getString(18));
		car.setCreateTime(cursor.getString(19));
		return car;
	}

	/**
	 * The user's cars in the order they were stored; empty when there are none or the query
	 * fails.
	 */
	public List<VioCarEntity> getCarsByUserid(int userid) {
		List<VioCarEntity> cars = new ArrayList<VioCarEntity>();
		SQLiteDatabase db = getDb();
		try {
			Cursor cursor = db.rawQuery("select " + COLUMNS + " from carinfo where userid=? order by _id asc",
					new String[] { String.valueOf(userid) });
			while (cursor.moveToNext()) {
				cars.add(readCar(cursor));
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.e("platform", "ah2cardb, getcarsbyuserid err", e);
		} finally {
			db.close();
		}
		return cars;
	}

	/**
	 * The stored car with this id, or null.
	 */
	public VioCarEntity getByCarId(int carid) {
		VioCarEntity car = null;
		SQLiteDatabase db = getDb();
		try {
			Cursor cursor = db.rawQuery("select " + COLUMNS + " from carinfo where carid=? order by _id asc",
					new String[] { String.valueOf(carid) });
			if (cursor.moveToLast()) {
				car = readCar(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.e("platform", "ah2cardb, getbycarid err", e);
		} finally {
			db.close();
		}
		return car;
	}

	/**
	 * Stores the car for the user, replacing the row the car had.
	 */
	public void delAdd(VioCarEntity car, int userid) {
		SQLiteDatabase db = getDb();
		try {
			db.beginTransaction();
			db.execSQL("delete from carinfo where carid=?", new Object[] { car.getCarid() });
			db.execSQL("insert into carinfo(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { car.getCarid(), car.getCarName(), car.getCarNum(), car.getCityIds(),
							car.getEnginenumber(), car.getFramenumber(), car.getCarLogo(), car.getBrandId(),
							car.getSeriesId(), car.getSpecId(), userid, car.getUsername(), car.getUserpwd(),
							car.getRegisternumber(), car.getCarType(), car.getCarreturncode(),
							car.getReturnmessage(), car.getCarTypeName(), car.getCreateTimeStamp(),
							car.getCreateTime() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("platform", "ah2cardb, deladd err", e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public void delOneCar(int carid) {
		SQLiteDatabase db = getDb();
		try {
			db.execSQL("delete from carinfo where carid=?", new Object[] { carid });
		} catch (Exception e) {
			LogUtil.e("platform", "ah2cardb, delonecar err", e);
		} finally {
			db.close();
		}
	}

	/**
	 * Deletes the car with its cities and violations.
	 */
	public void delCarAllData(int carid) {
		SQLiteDatabase db = getDb();
		try {
			db.beginTransaction();
			Object[] args = new Object[] { carid };
			db.execSQL("delete from carinfo where carid=?", args);
			db.execSQL("delete from cityinfo where carid=?", args);
			db.execSQL("delete from violation where carid=?", args);
			db.execSQL("delete from viohistory where carid=?", args);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("platform", "ah2cardb, delcaralldata err", e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public void delAllCar() {
		SQLiteDatabase db = getDb();
		try {
			db.execSQL("delete from carinfo");
		} catch (Exception e) {
			LogUtil.e("platform", "ah2cardb, delallcar err", e);
		} finally {
			db.close();
		}
	}

	/**
	 * Stores the result of the car's last query: its return code and message.
	 */
	public void updateCarStatus(int carid, int returncode, String returnmsg) {
		SQLiteDatabase db = getDb();
		try {
			db.execSQL("update carinfo set carreturncode=?,carreturnmsg=? where carid=?",
					new Object[] { returncode, returnmsg, carid });
		} catch (Exception e) {
			LogUtil.e("platform", "ah2cardb, updatecarstatus err", e);
		} finally {
			db.close();
		}
	}

	/**
	 * Stores the query results of several cars; a null list changes nothing.
	 */
	public void updateCarStatus(List<VioCarEntity> cars) {
		if (cars == null) {
			return;
		}
		for (VioCarEntity car : cars) {
			updateCarStatus(car.getCarid(), car.getCarreturncode(), car.getReturnmessage());
		}
	}
}
