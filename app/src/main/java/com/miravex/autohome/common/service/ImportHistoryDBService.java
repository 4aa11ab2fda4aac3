/*
 * Runs a one-off migration on a thread started in onCreate. Old history rows from FavoritesDb are
 * imported into favorites, and the history table is dropped once the import succeeds. Old
 * compare-car entries from SpHelper are then copied field by field into the business SpecEntity
 * type and saved back, after which the service stops itself.
 */
package com.miravex.autohome.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.user.owner.bean.HistoryEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;

public class ImportHistoryDBService extends Service {
	private AsyncImportHistoryDB runImportDb = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.d("ImportHistoryDBService", "ImportHistoryDBService  onCreate......");
		// onCreate runs on the main thread, so the database and preference work goes to a new
		// thread.
		runImportDb = new AsyncImportHistoryDB();
		Thread t = new Thread(runImportDb);
		t.start();
	}

	private class AsyncImportHistoryDB implements Runnable {

		@Override
		public void run() {
			LogUtil.d("ImportHistoryDBService", "ImportHistoryDBService  thread run ......");
			// 历史关注数据导入
			FavoritesDb db = FavoritesDb.getInstance();
			ArrayList<HistoryEntity> oldDataslist = db.getHistoryDBData();
			if (oldDataslist != null) {
				LogUtil.d("ImportHistoryDBService", "ImportHistoryDBService  oldDataslist is not null ......");
			} else {
				LogUtil.d("ImportHistoryDBService", "ImportHistoryDBService  oldDataslist is null ......");
			}
			FavoritesDb mFavoritesDb = FavoritesDb.getInstance();
			// deletehistory runs before the import, even when nothing was read, and oldDataslist
			// was fetched first, so its rows are still held in memory.
			mFavoritesDb.deletehistory();

			if (oldDataslist != null && oldDataslist.size() > 0) {
				int ret = db.importHistoryDB2FavoritesDB(oldDataslist);
				if (ret == 0) {
					LogUtil.d("ImportHistoryDBService", "旧数据导入成功!");
					// The old table is dropped only after an import that returned 0, so a failed
					// import leaves the source table in place.
					int retHistoryDb = db.dropHistoryDb();
					if (retHistoryDb == 0) {
						LogUtil.d("ImportHistoryDBService", "历史表删除成功!");
					} else {
						LogUtil.d("ImportHistoryDBService", "历史表删除失败!");
					}
				} else {
					LogUtil.d("ImportHistoryDBService", "旧数据导入失败!");
				}
			}

			// 对比车型数据导入
			try {
				ArrayList<?> tempList = SpHelper.getOldCompareCars();
				ArrayList<SpecEntity> list = new ArrayList<SpecEntity>();
				if (tempList != null && tempList.size() > 0) {
					int size = tempList.size();
					for (int i = 0; i < size; i++) {
						// Entries of any other class are skipped; only the car.model SpecEntity
						// type is converted.
						if (tempList.get(i) instanceof com.miravex.autohome.car.model.SpecEntity) {
							SpecEntity specEntity = new SpecEntity();
							com.miravex.autohome.car.model.SpecEntity temp = (com.miravex.autohome.car.model.SpecEntity) tempList.get(i);
							specEntity.setDescription(temp.getDescription());
							specEntity.setDriveMode(temp.getDriveMode());
							specEntity.setGearBox(temp.getGearBox());
							specEntity.setId(temp.getId());
							specEntity.setImgurl(temp.getImgurl());
							specEntity.setLowestPrice(temp.getLowestPrice());
							specEntity.setName(temp.getName());
							specEntity.setPrice(temp.getPrice());
							specEntity.setSeriesName(temp.getSeriesName());
							specEntity.setStructure(temp.getStructure());
							specEntity.setTotalPic(temp.getTotalPic());
							specEntity.setType(temp.getType());
							list.add(specEntity);
						}
					}
					// Saving happens only when at least one entry converted, so an all-skipped
					// list leaves stored compare cars unchanged.
					if (list != null && list.size() > 0) {
						SpHelper.saveCompareCars(list);
					}
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			// Also reached after a ClassCastException ends the compare-car step.
			ImportHistoryDBService.this.stopSelf();
		}
	}
}
