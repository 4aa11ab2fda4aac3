/*
 * Unchecked exception carrying an integer status, which query engines report as ECODE#status.
 */
package com.calbedor.net.dns.net;

public class ESException extends RuntimeException {

	private int mErrorStatus = -1;

	public ESException(int errorStatus) {
		mErrorStatus = errorStatus;
	}

	public int getErrorStatus() {
		return mErrorStatus;
	}

}
