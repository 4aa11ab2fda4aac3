/*
 * Proves write access by changing external storage: it makes Android a directory, then creates or
 * deletes a marker file inside it.
 */
package com.calbedor.ums.common.checker;

import android.os.Environment;

import java.io.File;

class StorageWriteTest implements PermissionTest {

	@Override
	public boolean test() throws Throwable {
		boolean isGranted = true;

		File sdcard = Environment.getExternalStorageDirectory();

		if (!sdcard.exists() || !sdcard.canWrite()) {
			isGranted = false;
		} else {
			final File androidDir = new File(sdcard, "Android");
			// A plain file named Android is deleted so that the directory can be made in its
			// place.
			if (!androidDir.exists() || !androidDir.isFile()) {
				// Noop
			} else {
				isGranted = androidDir.delete();
			}
			if (isGranted && !androidDir.exists()) {
				isGranted = androidDir.mkdirs();
			}

			if (isGranted) {
				final File file = new File(androidDir, "ANDROID.PERMISSION.TEST");
				// Toggles the marker, so repeated calls create and delete it in turn; either
				// success shows write access.
				if (!file.exists()) {
					isGranted = file.createNewFile();
				} else {
					isGranted = file.delete();
				}
			}
		}

		return isGranted;
	}

}
