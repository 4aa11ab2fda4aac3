/*
 * Keeps one process-wide skin mode integer that any code can read or change.
 */
package com.calbedor.framework.ui;

public class SkinMode {
    /**
     * Not final, so a change here is seen by every reader; it starts at 1.
     */
    public static int skinmode = 1;
}
