/*
 * Stores page-view rules in the pvtable SQLite table and reads them back grouped by class name.
 * addPvRule writes a batch keyed on serverId inside one transaction, first loading every existing
 * serverId to decide between update and insert. getAllPvEntity returns the rules not flagged
 * deleted as a map from class name to rule list. Each method picks its database the same way: the
 * helper's writable database when PvConfig.IsIrrigationDataModel is set, otherwise the shared
 * handle opened on the copied file.
 */
package com.calbedor.statistics.pv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calbedor.statistics.pv.PvConfig;
import com.calbedor.statistics.pv.entity.PvDbEntity;
import com.calbedor.statistics.pv.entity.PvEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用于从db里获取所有pv规则
 */
public class PvTable {

	/**
	 * Used by getAllPvEntity as a busy flag through isLocked, so a second concurrent caller gets
	 * null at once instead of blocking.
	 */
	private static ReentrantLock reentrantLock = new ReentrantLock();

	public static boolean addPvRule(Context context,
			ArrayList<PvDbEntity> pvDbEntityList) {
		boolean result = false;
		SQLiteDatabase db = null;
		if (PvConfig.IsIrrigationDataModel) {
			db = StatisticsDbHelper.getInstance().getWritableDatabase();
		} else {
			db = StatisticsDbHelper.getInstance().getDataBase(context);
		}
		if (db != null) {
			// Loaded before the transaction opens, and not refreshed inside the loop. Example:
			// stored ids [3, 7] and batch ids [7, 9] update row 7 and insert row 9. A serverId
			// that appears twice in one batch and is absent beforehand is inserted twice.
			ArrayList<Integer> existServerIdList = getAllServerId(context);
			try {
				// All rows commit together. Any exception skips setTransactionSuccessful, so
				// endTransaction rolls back the whole batch and result stays false.
				db.beginTransaction();
				int size = pvDbEntityList.size();
				for (int i = 0; i < size; i++) {
					PvDbEntity entity = pvDbEntityList.get(i);
					if (existServerIdList.contains(entity.getId())) { // exist
						// update
						db.execSQL(
								"update  pvtable set className=?,expression=?,url=?,eventId=?,pageName=?,isDel=? where serverId =?",
								new String[] { entity.getClassName(),
										entity.getExpression(),
										entity.getUrl(), entity.getEventId(),
										entity.getPageName(), entity.getIsDel()+"",
										entity.getId() + "" });
					} else { // new insert
						// serverId and isDel are bound as strings built by concatenation, and
						// SQLite applies the int column affinity to them.
						db.execSQL(
								"insert into pvtable (serverId,className, expression,url,eventId,pageName,isDel) values (?,?,?,?,?,?,?)",
								new String[] { entity.getId() + "",
										entity.getClassName(),
										entity.getExpression(),
										entity.getUrl(), entity.getEventId(),
										entity.getPageName(), entity.getIsDel() + "" });
					}
				}
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				// The exception is only logged, so the caller learns of the failure only from the
				// false return.
				Log.i("pvtable", e.toString());
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * Returns every serverId in pvtable, including rows flagged deleted. A null database gives an
	 * empty list, and an SQLException partway through gives the ids read so far.
	 */
	private static ArrayList<Integer> getAllServerId(Context context) {
		SQLiteDatabase db = null;
		if (PvConfig.IsIrrigationDataModel) {
			db = StatisticsDbHelper.getInstance().getWritableDatabase();
		} else {
			db = StatisticsDbHelper.getInstance().getDataBase(context);
		}
		ArrayList<Integer> existServerIdList = new ArrayList<Integer>();
		if (db != null) {
			Cursor cursor = null;
			try {
				String sql = "select serverId from pvtable ";
				cursor = db.rawQuery(sql, new String[] {});
				while (cursor.moveToNext()) {
					int serverId = cursor.getInt(0);
					existServerIdList.add(serverId);
				}
				cursor.close();
			} catch (SQLException e) {
				Log.i("pvtable", e.toString());
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return existServerIdList;
	}

	/**
	 * 获取pv
	 * 
	 * @param context
	 * @return
	 */
	public static HashMap<String, ArrayList<PvEntity>> getAllPvEntity(
			Context context) {
		// If any thread holds the lock, the call returns null right away, so callers must handle
		// null as well as an empty map.
		if (reentrantLock.isLocked()) {
			return null;
		}
		reentrantLock.lock();
		SQLiteDatabase db = null;
		if (PvConfig.IsIrrigationDataModel) {
			db = StatisticsDbHelper.getInstance().getWritableDatabase();
		} else {
			db = StatisticsDbHelper.getInstance().getDataBase(context);
		}
		HashMap<String, ArrayList<PvEntity>> className2PVEntity = new HashMap<String, ArrayList<PvEntity>>();
		if (db != null) {
			Cursor cursor = null;
			try {
				// Rows that addPvRule marked with a nonzero isDel stay in the table but are left
				// out here.
				String sql = "select className,expression,url,eventId,pageName from pvtable where isDel=0 ";
				cursor = db.rawQuery(sql, new String[] {});
				while (cursor.moveToNext()) {
					PvEntity pv = new PvEntity();
					pv.setExpression(cursor.getString(1));
					pv.setUrl(cursor.getString(2));
					pv.setEventId(cursor.getString(3));
					pv.setPageName(cursor.getString(4));
					String className = cursor.getString(0);
					// Two rows with className "A" and one with "B" give {A:[r1, r2], B:[r3]}, with
					// each list in cursor order.
					if (className2PVEntity.containsKey(className)) {
						className2PVEntity.get(className).add(pv);
					} else {
						ArrayList<PvEntity> pvEntities = new ArrayList<PvEntity>();
						pvEntities.add(pv);
						className2PVEntity.put(className, pvEntities);
					}
				}
				cursor.close();
			} catch (SQLException e) {
				Log.i("pvtable", e.toString());
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				// Unlocking in finally clears the busy flag even after an SQLException.
				reentrantLock.unlock();
			}
		}
		return className2PVEntity;
	}
}
