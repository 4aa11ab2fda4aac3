/*
 * Grants a permission only when both shared checkers agree; each checker is built once and reused.
 * The && short-circuits, so the strict checker runs only after the standard one passes.
 */
package com.calbedor.ums.common.checker;

import android.content.Context;

import java.util.List;

public final class DoubleChecker {
	private static final PermissionChecker STANDARD_CHECKER = new StandardChecker();
	private static final PermissionChecker STRICT_CHECKER = new StrictChecker();

	public static boolean hasPermission(Context context, String... permissions) {
		return STANDARD_CHECKER.hasPermission(context, permissions) && STRICT_CHECKER.hasPermission(context, permissions);
	}

	public boolean hasPermission(Context context, List<String> permissions) {
		return STANDARD_CHECKER.hasPermission(context, permissions) && STRICT_CHECKER.hasPermission(context, permissions);
	}
}
