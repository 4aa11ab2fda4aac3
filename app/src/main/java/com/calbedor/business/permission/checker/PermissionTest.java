package com.calbedor.business.permission.checker;

/**
 * Tries what a permission allows, to tell whether it is really granted.
 */
interface PermissionTest {
    boolean test() throws Throwable;
}
