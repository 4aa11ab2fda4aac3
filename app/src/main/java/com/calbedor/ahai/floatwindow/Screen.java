/*
 * Index constants 0 and 1 for choosing between screen width and height.
 */
package com.calbedor.ahai.floatwindow;

public class Screen {

	public static final int  width = 0;
	public static final int height = 1;

}
