/*
 * Report codes: decode type as strings, "1" hard and "0" soft; outcome and smoothness as ints, 0
 * failure or not smooth, 1 success or smooth, with -1 as the success error code.
 */
package com.letv.component.player.http;

import com.calbedor.hotfixhack.Hack;

public class WhiteBlackConst {
	public final static String HARD_DECODE_REPORT_TYPE = "1";
	public final static String SOFT_DECODE_REPORT_TYPE = "0";

	public final static int REPORT_FAIL = 0;
	public final static int REPORT_SUCCESS = 1;
	public final static int REPORT_SUCCESS_ERRORCODE = -1;
	public final static int REPORT_NOT_SMOOTH = 0;
	public final static int REPORT_IS_SMOOTH = 1;

	public WhiteBlackConst() {
		Class<Hack> c = Hack.class;
	}
}
