package com.calbedor.ums.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Ids kept on external storage, so that they outlive a reinstall of the app.
 */
public class AutoShare {

	private static final String DIR = ".ums";
	private static final String FILE_AUTOID = "autoid";
	private static final String FILE_DEVICEID = "deviceid";
	private static final String FILE_SUBDEVICEID = "subdeviceid";

	private static File file(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), DIR), name);
	}

	private static String read(String name) {
		String content = com.calbedor.commontools.android.FileUtils.getFileContent(file(name));
		return content == null ? "" : content.trim();
	}

	private static void write(String name, String value) {
		com.calbedor.commontools.android.FileUtils.writeString2File(file(name), value);
	}

	public static String readAUTOID() {
		return read(FILE_AUTOID);
	}

	public static void writeAUTOID(Context context, String autoId) {
		write(FILE_AUTOID, autoId);
	}

	public static String readDeviceId() {
		return read(FILE_DEVICEID);
	}

	public static void writeDeviceId(Context context, String deviceId) {
		write(FILE_DEVICEID, deviceId);
	}

	public static String readSubDeviceId() {
		return read(FILE_SUBDEVICEID);
	}

	public static void writeSubDeviceId(Context context, String subDeviceId) {
		write(FILE_SUBDEVICEID, subDeviceId);
	}
}
