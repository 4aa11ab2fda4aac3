/*
 * Holds one public static switch for mock mode, initially set to true.
 */
package com.calbedor.mainlib.common.net.mock;

public class MockConstant {
    public static boolean isOpenMock = true;
}
