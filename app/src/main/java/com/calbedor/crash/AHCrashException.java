/*
 * Unchecked exception that carries only a message string.
 */
package com.calbedor.crash;

public final class AHCrashException extends RuntimeException {

	public AHCrashException(String message) {
		super(message);
	}

}
