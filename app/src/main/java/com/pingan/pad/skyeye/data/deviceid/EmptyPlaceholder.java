/*
 * Declares an empty public class with no members.
 */
package com.pingan.pad.skyeye.data.deviceid;

public class EmptyPlaceholder {
}
