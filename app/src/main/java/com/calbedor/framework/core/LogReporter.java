/*
 * Callback interface that takes a report made of three integers and one string.
 */
package com.calbedor.framework.core;

public interface LogReporter {
    public void onReport(int i, int j, int k, String s);
}
