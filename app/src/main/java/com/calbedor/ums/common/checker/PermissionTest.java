package com.calbedor.ums.common.checker;

/**
 * Tries what a permission allows, to tell whether it is really granted.
 */
interface PermissionTest {
	boolean test() throws Throwable;
}
