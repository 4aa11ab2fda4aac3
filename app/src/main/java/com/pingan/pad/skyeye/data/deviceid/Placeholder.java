/*
 * Declares an empty class with no fields or methods.
 */
package com.pingan.pad.skyeye.data.deviceid;

class Placeholder {
}
