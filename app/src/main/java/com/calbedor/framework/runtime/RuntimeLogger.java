/*
 * Takes a one-time snapshot of the device id, brand and model, OS and SDK version, free ROM size
 * and current time, using the application from Globals. All values are filled in the constructor
 * and the class exposes no accessors.
 */
package com.calbedor.framework.runtime;

import com.calbedor.commontools.android.DeviceUtils;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.DateTimeUtils;
import com.calbedor.framework.core.Globals;

import java.io.Serializable;

public class RuntimeLogger implements Serializable {

	private String imei;
	private String deviceModel;
	private String os;
	private String romAvailableSize;
	private String time;

	public RuntimeLogger() {
		imei = DeviceUtils.getDeviceId(Globals.getApplication());
		// Parts are joined with a dot, so brand "A" and model "B" give "A.B".
		deviceModel = DeviceUtils.getBrand() + "." + DeviceUtils.getDeviceModel();
		os = DeviceUtils.getOSVersion() + "." + DeviceUtils.getSDKVersionInt();
		romAvailableSize = StorageUtils.getRomAvailableSize(Globals.getApplication());
		time = DateTimeUtils.getCurrentTimeInString();
	}
}
