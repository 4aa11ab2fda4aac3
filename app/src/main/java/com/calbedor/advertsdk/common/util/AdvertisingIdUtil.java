/*
 * Declares an empty class with no fields or methods.
 */
package com.calbedor.advertsdk.common.util;

public class AdvertisingIdUtil {
}
