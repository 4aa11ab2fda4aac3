/*
 * Declares a single static int constant, _all, fixed at 0.
 */
package com.calbedor.mainlib;

public class BR {
    public static final int _all = 0;
}
