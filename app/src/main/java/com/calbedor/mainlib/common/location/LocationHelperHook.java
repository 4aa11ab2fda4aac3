/*
 * Declares an empty public class with no fields or methods.
 */
package com.calbedor.mainlib.common.location;

public class LocationHelperHook {
}
