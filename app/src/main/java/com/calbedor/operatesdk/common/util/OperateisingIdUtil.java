/*
 * Declares a public class with no members, so it has no behavior.
 */
package com.calbedor.operatesdk.common.util;

public class OperateisingIdUtil {
}
