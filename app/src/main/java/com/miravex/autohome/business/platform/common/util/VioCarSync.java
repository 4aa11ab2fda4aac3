/*
 * When a user is logged in, uploads the cars stored under user id 0 through VioCarSyncServant. The
 * returned car list is then written into the local car table on a background thread. Each complete
 * car with a positive id replaces any local row that has the same id, and that row's name is kept.
 * Nothing is sent while logged out.
 */
package com.miravex.autohome.business.platform.common.util;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCarEntity;
import com.miravex.autohome.business.platform.violation.db.Ah2CarDb;
import com.miravex.autohome.common.util.LogUtil;

import java.util.List;

/**
 * 车辆同步
 * 
 */
public class VioCarSync {

	public static void sync() {
		if (!MyApplication.getInstance().getIsLogin()) {
			return;
		}
		// Only rows stored under user id 0 are sent; the rows saved below carry the current user's
		// id instead.
		final List<VioCarEntity> list = Ah2CarDb.getInstance().getCarsByUserid(
				0);
		LogUtil.d("VioCarSync, request ...");
		VioCarSyncServant servant = new VioCarSyncServant();
		servant.sync(list, new ResponseListener<List<MyCarEntity>>() {
			@Override
			public void onReceiveData(List<MyCarEntity> data, EDataFrom dataFrom,
					Object tag) {
				LogUtil.d("VioCarSync, dump vio car to DB start ...");
				filterAndDumpVioCarsToDB(data);
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				// Failures are only logged, and the local cars stay as they were.
				super.onFailure(error, tag);
				LogUtil.d("VioCarSync, dump vio car to DB onFailure"
						+ error.toString());
			}
		});
	}

	public static void filterAndDumpVioCarsToDB(
			final List<MyCarEntity> myCarList) {
		// The database work runs on a new thread so the response callback returns at once; the
		// user id is read when that thread runs.
		Thread thread = new Thread() {
			@Override
			public void run() {
				final int userid = Ah2User.getUserId();
				String memo;
				if (myCarList == null || myCarList.isEmpty())
					return;
				for (MyCarEntity car : myCarList) {
					// Skips a car whose iscomplete is not 1 or whose id is 0 or negative.
					if (car.getIscomplete() != 1 || car.getCarid() <= 0) {
						continue;
					}
					// 如果已存在, 就保留memo
					VioCarEntity localcar = Ah2CarDb.getInstance().getByCarId(
							car.getCarid());
					memo = "";
					// The local name is saved as memo before the old row is deleted, so a name the
					// user set survives the refresh; a car with no local row gets an empty name.
					if (localcar != null) {
						memo = localcar.getCarName();
						Ah2CarDb.getInstance().delOneCar(car.getCarid());
					}
					VioCarEntity vioCar = new VioCarEntity();
					vioCar.setCarid(car.getCarid());
					vioCar.setBrandId(car.getBrandid());
					vioCar.setBrandName(car.getBrandname());
					vioCar.setCarLogo(car.getBrandlogo());
					vioCar.setCarName(memo);
					vioCar.setCarNum(car.getCarnumber());
					vioCar.setCarType(car.getAutoprop());
					vioCar.setCityIds(car.getQuerycityids());
					vioCar.setEnginenumber(car.getEnginenum());
					vioCar.setFramenumber(car.getFramenum());
					vioCar.setRegisternumber(car.getRegistnum());
					vioCar.setSeriesId(car.getSeriesid());
					vioCar.setSeriesName(car.getSeriesname());
					vioCar.setSpecId(car.getSpecid());
					vioCar.setSpecName(car.getSpecname());
					vioCar.setUserid(userid);
					vioCar.setUsername(car.getUsername());
					vioCar.setUserpwd(car.getPwd());
					// The car type name reuses the series name.
					vioCar.setCarTypeName(car.getSeriesname());
					vioCar.setCreateTime(car.getCreatetime());
					// 添加或更新
					Ah2CarDb.getInstance().delAdd(vioCar, userid);
					LogUtil.d("VioCarSync, dump vio car to DB add one car.");
				}
			}
		};
		thread.start();
	}
}
