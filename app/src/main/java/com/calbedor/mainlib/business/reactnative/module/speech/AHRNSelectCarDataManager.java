/*
 * Declares an empty public class with no fields or methods.
 */
package com.calbedor.mainlib.business.reactnative.module.speech;

public class AHRNSelectCarDataManager {
}
