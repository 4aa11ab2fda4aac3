/*
 * Checked exception carrying either a default message or one given by the caller.
 */
package com.calbedor.ums.exception;

public class AutoShareCreateException extends Exception {

	private static final long serialVersionUID = 1L;

	public AutoShareCreateException() {
		super("AutoShareWriteException");
	}

	public AutoShareCreateException(String s) {
		super(s);
	}
}
