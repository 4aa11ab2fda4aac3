package com.calbedor.ums.common.checker;

import android.content.Context;

import java.util.List;

/**
 * The system's answer, as the permission library gives it.
 */
final class StandardChecker implements PermissionChecker {

	private final com.calbedor.business.permission.checker.StandardChecker mChecker =
			new com.calbedor.business.permission.checker.StandardChecker();

	@Override
	public boolean hasPermission(Context context, String... permissions) {
		return mChecker.hasPermission(context, permissions);
	}

	@Override
	public boolean hasPermission(Context context, List<String> permissions) {
		return mChecker.hasPermission(context, permissions);
	}
}
