/*
 * A checked exception type with two constructors: one takes no arguments and the other passes its
 * message to Exception.
 */
package com.android.volley.toolbox;

import com.calbedor.hotfixhack.Hack;

public class DateParseException extends Exception {

	private static final long serialVersionUID = 4417696455000643370L;

	public DateParseException() 
	{

		Class<Hack> hackClass = Hack.class;

	}
	public DateParseException(final String msg) {
		super(msg);

		Class<Hack> hackClass = Hack.class;
	}
}
