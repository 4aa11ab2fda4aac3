/*
 * Collects extra key/value info, either from the caller's map or from a callback's device id and
 * location. It then queues a FingerPrintTask holding the context and that map on TaskManager's
 * singleton. Each init call queues one task.
 */
package com.calbedor.fingerprintagent;

import android.content.Context;

import com.calbedor.fingerprintagent.objects.Location;
import com.calbedor.fingerprintagent.task.FingerPrintTask;
import com.calbedor.fingerprintagent.task.TaskManager;

import java.util.HashMap;

public class FingerPrintAgent {
	/**
	 * The caller's map is passed on as given, and the context is not checked here.
	 */
	public static void init(Context context, HashMap<String, String> extraInfos){
		FingerPrintAgent.postFingerPrintInfo(context, extraInfos);

	}


	public static void init(Context context, FingerPrintCallback callback){
		if (null == context) {
			return;
		}

		Location location = null;
		String deviceId = "";
		// With a null callback, device_id is stored as an empty string and no location keys are
		// added.
		if (null != callback) {
			deviceId = callback.getDeviceId();
			location = callback.getLocation();
		}

		HashMap<String , String> extraInfos = new HashMap<>();
		// A null device id from the callback omits the device_id key.
		if(deviceId != null){
			extraInfos.put("device_id" , deviceId);
		}
		if(location != null){
			// Location fields go in under fixed keys. A HashMap accepts null values, so missing
			// fields are stored as null.
			extraInfos.put("longitude" , location.getLongitude());
			extraInfos.put("latitude" , location.getLatitude());

			extraInfos.put("province_name" , location.getProvinceName());
			extraInfos.put("province_id" , location.getProvinceCode());
			extraInfos.put("city_name" , location.getCityName());
			extraInfos.put("city_id" , location.getCityCode());
			extraInfos.put("district_name" , location.getDistrictName());
			extraInfos.put("district_id" , location.getDistrictId());

			extraInfos.put("street" , location.getStreet());
			extraInfos.put("street_number" , location.getStreetNumber());
			extraInfos.put("address" , location.getAddress());
		}
		FingerPrintAgent.postFingerPrintInfo(context, extraInfos);
	}

	private static void postFingerPrintInfo(Context context, HashMap<String, String> extraInfos) {
		FingerPrintTask task = new  FingerPrintTask(context , extraInfos);
		TaskManager.getInstance().addTask(task);
	}

	public interface FingerPrintCallback {
		String getDeviceId();
		Location getLocation();
	}

}
