/*
 * Contract for permission checks, taking the permission names either as varargs or as a list.
 */
package com.calbedor.ums.common.checker;

import android.content.Context;

import java.util.List;

public interface PermissionChecker {
	public boolean hasPermission(Context context, String... permissions);

	public boolean hasPermission(Context context, List<String> permissions);
}
