package com.calbedor.ums.common.checker;

import android.Manifest;
import android.content.Context;

import java.util.List;

/**
 * Tries fine location, phone state and reading and writing storage; other permissions pass.
 */
final class StrictChecker implements PermissionChecker {

	@Override
	public boolean hasPermission(Context context, String... permissions) {
		for (String permission : permissions) {
			if (!hasPermission(context, permission)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean hasPermission(Context context, List<String> permissions) {
		return hasPermission(context, permissions.toArray(new String[permissions.size()]));
	}

	private boolean hasPermission(Context context, String permission) {
		try {
			if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
				return new LocationFineTest(context).test();
			} else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
				return new PhoneStateReadTest(context).test();
			} else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
				return new StorageReadTest().test();
			} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
				return new StorageWriteTest().test();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
