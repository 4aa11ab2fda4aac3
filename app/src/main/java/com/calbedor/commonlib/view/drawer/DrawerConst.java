/*
 * Integer constants for the two drawer modes: single drawer (1) and multiple drawers (2).
 */
package com.calbedor.commonlib.view.drawer;

public class DrawerConst {
    
    /** 单抽屉模式 */
    public static final int SINGLE_MODE = 1;
    /** 多抽屉模式 */
    public static final int MULTI_MODE = 2;
}
