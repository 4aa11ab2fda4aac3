/*
 * Holds a single global, mutable debug flag, which starts switched on.
 */
package com.calbedor.net.tools;

public class ExceptionDebug {

    public static boolean isDebug = true;

}
