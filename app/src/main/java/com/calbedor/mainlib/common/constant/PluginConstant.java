/*
 * A deprecated, shared, mutable static flag; volatile makes a write from one thread visible to
 * reads on other threads.
 */
package com.calbedor.mainlib.common.constant;

@Deprecated
public class PluginConstant {
    public static volatile boolean hasNewTuan;
}
