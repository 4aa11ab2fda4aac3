package com.pingan.mini.util.permission;

/**
 * Permission requests under the name these callers import; see
 * com.pingan.mini.core.permission.PermissionHelper.
 */
public class PermissionHelper extends com.pingan.mini.core.permission.PermissionHelper {
}
