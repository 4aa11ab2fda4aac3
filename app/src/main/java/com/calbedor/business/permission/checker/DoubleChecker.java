package com.calbedor.business.permission.checker;

import android.content.Context;

import java.util.List;

/**
 * Granted only when both the system and a try say so.
 */
public final class DoubleChecker implements PermissionChecker {

    private static final PermissionChecker STANDARD_CHECKER = new StandardChecker();
    private static final PermissionChecker STRICT_CHECKER = new StrictChecker();

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        return STANDARD_CHECKER.hasPermission(context, permissions) && STRICT_CHECKER.hasPermission(context, permissions);
    }

    @Override
    public boolean hasPermission(Context context, List<String> permissions) {
        return STANDARD_CHECKER.hasPermission(context, permissions) && STRICT_CHECKER.hasPermission(context, permissions);
    }
}
