/*
 * Reports whether every permission in a given array is currently granted to a context, using the
 * support library's self-permission check.
 */
package com.calbedor.fingerprintagent.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {
	/**
	 * 检查权限是否授权
	 */
	public static boolean checkPermission(Context mContext, String[] permissions) {
		// A null or empty array yields false, not true.
		if (null != permissions && permissions.length > 0) {
			int permissionCount = 0;
			for (String permission : permissions) {
				try {
					if (ActivityCompat.
							checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
						//有权限
						permissionCount++;
					}
				} catch (Exception e) {
					// A permission whose check throws stays uncounted, so the whole result becomes
					// false.
					e.printStackTrace();
				}
			}
			// Duplicates count separately; with 2 of 3 granted, the result is false.
			if (permissionCount == permissions.length) {
				return true;
			}
		}
		return false;
	}
}
