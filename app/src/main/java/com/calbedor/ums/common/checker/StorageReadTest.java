/*
 * Judges external storage readable when its root exists, can be read and has a positive
 * lastModified, which File reports as 0 when it fails.
 */
package com.calbedor.ums.common.checker;

import android.os.Environment;

import java.io.File;

class StorageReadTest implements PermissionTest {

	@Override
	public boolean test() throws Throwable {
		boolean isGranted = true;

		File sdcard = Environment.getExternalStorageDirectory();

		if (!sdcard.exists() || !sdcard.canRead() || sdcard.lastModified() <= 0) {
			isGranted = false;
		} else {
			// All fine
		}

		return isGranted;
	}

}
