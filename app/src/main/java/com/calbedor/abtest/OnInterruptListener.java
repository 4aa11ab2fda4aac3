/*
 * Callback that is given a variable and a version and returns a string.
 */
package com.calbedor.abtest;

public interface OnInterruptListener {
    String onInterrupt(String variable, String version);
}
