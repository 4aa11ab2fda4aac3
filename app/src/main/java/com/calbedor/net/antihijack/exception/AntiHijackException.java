/*
 * Root checked exception of the anti-hijack hierarchy; it adds no state of its own.
 */
package com.calbedor.net.antihijack.exception;

public class AntiHijackException extends Exception {

	private static final long serialVersionUID = 2054199791883617962L;

}
