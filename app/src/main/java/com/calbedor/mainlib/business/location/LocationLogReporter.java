/*
 * Declares an empty class with no fields or methods.
 */
package com.calbedor.mainlib.business.location;

public class LocationLogReporter {
}
