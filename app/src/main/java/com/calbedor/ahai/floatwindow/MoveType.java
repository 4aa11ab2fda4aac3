/*
 * Integer codes for movement modes; fixed is package-private, the other four public.
 */
package com.calbedor.ahai.floatwindow;

public class MoveType {

	/**
	 * not move
	 */
	static final int fixed = 0;

	public static final int active = 2;

	public static final int inactive = 1;

	public static final int slide = 3;

	public static final int back = 4;

}
