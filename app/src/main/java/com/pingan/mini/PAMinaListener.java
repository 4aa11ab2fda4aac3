/*
 * Declares a callback through which the host supplies a login ticket string.
 */
package com.pingan.mini;

public interface PAMinaListener {
	String getLoginTicket();
}
